package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.l;

/**
 * Stand-in for DanmakuFlameMaster's Danmakus (minified model.android.e): danmakus kept in the
 * comparator's order.
 */
public class e implements l {

    private final List<d> items = new ArrayList<>();
    private final Comparator<d> comparator;

    public e(int sortType, boolean duplicateMergingEnabled, Comparator<d> comparator) {
        this.comparator = comparator;
    }

    @Override
    public void a(d item) {
        int index = items.size();
        while (index > 0 && comparator.compare(items.get(index - 1), item) > 0) {
            index--;
        }
        items.add(index, item);
    }

    @Override
    public Collection<d> getCollection() {
        return items;
    }
}
