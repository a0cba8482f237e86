package com.vellatra.sq.player;

import android.graphics.Color;

import com.vellatra.sq.data.models.Barrage;
import com.vellatra.sq.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.android.e;
import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.l;

/**
 * Builds the danmaku list from Barrage models.
 */
public class BarrageParser extends master.flame.danmaku.danmaku.a.a_2 {
    
    private List<Barrage> barrages;
    
    public BarrageParser() {
        barrages = new ArrayList<>();
    }
    
    /**
     * Keeps the given list as is; a null list fails when a() iterates it.
     */
    public BarrageParser(List<Barrage> barrages) {
        this.barrages = barrages;
    }
    
    
    @Override
    protected l a() {
        e danmakus = new e(0, false, h.b());
        for (Barrage barrage : barrages) {
            d danmaku = h.t.a(1, h);
            // Entries whose time is not numeric are skipped.
            if (!NumberUtils.isNumeric(barrage.getTime()))
                continue;
            danmaku.d(Long.parseLong(barrage.getTime()));
            // Color.parseColor throws IllegalArgumentException on an unrecognised colour string.
            danmaku.e = Color.parseColor(barrage.getColor());
            danmaku.b = barrage.getText();
            // For example, g() of 1.0 gives (1.0 - 0.6) * 16 = 6.4.
            danmaku.j = (h.c().g() - 0.6f) * (2 * 8);
            danmaku.h = -0x777778;
            danmaku.l = 5;
            danmaku.m = 0;
            danmaku.w = false;
            danmaku.F = h.r;
            danmaku.a(b);
            danmaku.q = barrage.getId();
            danmakus.a(danmaku);
        }
        return danmakus;
    }
}
