/*
 * Event that carries a list of Barrage objects, keeping the reference it was given.
 */
package com.vellatra.sq.events;

import com.vellatra.sq.data.models.Barrage;

import java.util.List;

public class BarrageList {

    public List<Barrage> barrages;

    public BarrageList(List<Barrage> barrages) {
        this.barrages = barrages;
    }

}
