/*
 * Turns three barrages parsed by Gson into danmakus through BarrageParser with a fresh
 * DanmakuContext, then checks the texts, times, colour and index of the two kept danmakus.
 */
package com.vellatra.sq.player;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellatra.sq.data.models.Barrage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

/** Barrages become danmakus at their times, in time order; a barrage without a numeric time is left out. */
@RunWith(RobolectricTestRunner.class)
public class BarrageParserTest {

    @Test
    public void barragesBecomeTimedDanmakus() {
        List<Barrage> barrages = new Gson().fromJson("["
                + "{\"id\":1,\"text\":\"later\",\"color\":\"#FF0000\",\"time\":\"2000\"},"
                + "{\"id\":2,\"text\":\"no time\",\"color\":\"#00FF00\",\"time\":\"soon\"},"
                + "{\"id\":3,\"text\":\"first\",\"color\":\"#0000FF\",\"time\":\"500\"}]",
                new TypeToken<List<Barrage>>() {}.getType());

        // The collection is copied into a list so its elements can be read by position.
        List<BaseDanmaku> danmakus = new ArrayList<>(new BarrageParser(barrages).setConfig(DanmakuContext.create()).getDanmakus().getCollection());

        // Of the three barrages, the one whose time is "soon" is dropped.
        assertEquals(2, danmakus.size());
        assertEquals("first", danmakus.get(0).text.toString());
        assertEquals(500L, danmakus.get(0).getTime());
        // "#0000FF" becomes 0xFF0000FF, the same blue at full opacity.
        assertEquals(0xFF0000FF, danmakus.get(0).textColor);
        // The danmaku's index carries the barrage's id, 3.
        assertEquals(3, danmakus.get(0).index);
        assertEquals("later", danmakus.get(1).text.toString());
        assertEquals(2000L, danmakus.get(1).getTime());
    }
}
