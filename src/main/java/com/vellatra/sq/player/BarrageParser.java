/*
 * Turns a list of Barrage records into danmaku items. parse() walks the list, skips entries whose
 * time is not numeric, and builds one item for each remaining entry with fixed styling. It returns
 * them in a Danmakus collection ordered by the context's base comparator.
 */
package com.vellatra.sq.player;

import android.graphics.Color;

import com.vellatra.sq.data.models.Barrage;
import com.vellatra.sq.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BarrageParser extends BaseDanmakuParser {
    
    /**
     * parse() reads this list each time it runs, so entries added to a list passed in before
     * parsing are included.
     */
    private List<Barrage> barrages;
    
    public BarrageParser() {
        barrages = new ArrayList<>();
    }
    
    /**
     * Keeps the given list as is; a null list fails when parse() iterates it.
     */
    public BarrageParser(List<Barrage> barrages) {
        this.barrages = barrages;
    }
    
    
    @Override
    protected IDanmakus parse() {
        Danmakus danmakus = new Danmakus(0, false, mContext.getBaseComparator());
        for (Barrage barrage : barrages) {
            BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(1, mContext);
            // Records whose time string NumberUtils rejects are dropped without error, so
            // parseLong below is reached only for strings that check accepts.
            if (!NumberUtils.isNumeric(barrage.getTime()))
                continue;
            danmaku.setTime(Long.parseLong(barrage.getTime()));
            // Color.parseColor throws IllegalArgumentException on an unknown colour string, which
            // aborts the whole parse rather than skipping one record.
            danmaku.textColor = Color.parseColor(barrage.getColor());
            danmaku.text = barrage.getText();
            // For example, getDensity() of 1.0 gives (1.0 - 0.6) * 16 = 6.4.
            danmaku.textSize = (mContext.getDisplayer().getDensity() - 0.6f) * (2 * 8);
            danmaku.textShadowColor = -0x777778;
            danmaku.padding = 5;
            danmaku.priority = 0;
            danmaku.isLive = false;
            // Every item points at the same flags object from the context.
            danmaku.flags = mContext.mGlobalFlagValues;
            danmaku.setTimer(mTimer);
            // index carries the record's id, linking each item back to its Barrage.
            danmaku.index = barrage.getId();
            danmakus.addItem(danmaku);
        }
        return danmakus;
    }
}
