/*
 * Binds each PandInfo to a row from the given layout, writing prize level, count and text into
 * three views; the KJAdapter base holds the data and calls convert for each visible row.
 */
package com.pc.tianyu.adapter;

import android.widget.AbsListView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.PandInfo;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class PandInfoAdapter extends KJAdapter<PandInfo> {

    public PandInfoAdapter(AbsListView view, Collection<PandInfo> mDatas,
            int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, PandInfo item, boolean isScrolling) {
        helper.setText(R.id.item_pandinfo1, item.getPrizeLeve());
        // getPrizeCount must be non-null, since toString is called on it directly.
        helper.setText(R.id.item_pandinfo2, item.getPrizeCount().toString());
        helper.setText(R.id.item_pandinfo3, item.getPrizePro());
    }
}
