/*
 * Wraps one FirstProHedexList with a selection flag and one child holder per mobile hedex entry,
 * built once in the constructor.
 */
package com.huawei.support.mobile.module.barscanner.documentspolymerization;

import com.huawei.support.mobile.module.barscanner.entity.FirstProHedexList;

import java.util.ArrayList;
import java.util.List;

public class HedexListHolder<D> extends ValueHolder<D> {
    protected boolean selected = true;

    protected List<ValueHolder> items = new ArrayList<ValueHolder>();

    public HedexListHolder(D value) {
        super(value);

        // The cast means the value must be a FirstProHedexList; a null list from buildItems leaves
        // items empty.
        List<ValueHolder> list = buildItems((FirstProHedexList) value);
        if (list != null) {
            items.addAll(list);
        }
    }

    protected List<ValueHolder> buildItems(FirstProHedexList value) {
        List<ValueHolder> list = new ArrayList<ValueHolder>();
        // Returns null rather than an empty list when there are no entries; each entry otherwise
        // becomes a raw ValueHolder.
        List list1 = value.getMobileHedex();
        if (list1 == null) {
            list = null;
            return list;
        }
        for (int i = 0; i < list1.size(); i++) {
            ValueHolder vh = new ValueHolder(list1.get(i));
            list.add(vh);
        }

        return list;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public List<ValueHolder> getItems() {
        return items;
    }
}
