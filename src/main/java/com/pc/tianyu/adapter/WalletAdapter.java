/*
 * Binds each Wallet record to a row showing the prize amount with a currency suffix, a relative
 * prize time, and whether it was added to the wallet.
 */
package com.pc.tianyu.adapter;

import android.widget.AbsListView;

import com.pc.tianyu.R;
import com.pc.tianyu.domain.Wallet;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class WalletAdapter extends KJAdapter<Wallet>{

	public WalletAdapter(AbsListView view, Collection<Wallet> mDatas,
			int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
	}

	@Override
	public void convert(AdapterHolder helper, Wallet item, boolean isScrolling) {
		helper.setText(R.id.money, item.getPrizeMoney() + "元");
		helper.setText(R.id.item_wallet_tv_desc,
				StringUtils.friendlyTime(item.getPrizeTime()));
		// Flag 0 shows the not-added label; any other value, not just 1, shows the added label.
		if (item.getGetFlag() == 0){
			helper.setText(R.id.item_wallet_state, "未加入钱包");
		}else {
			helper.setText(R.id.item_wallet_state, "已加入钱包");
		}
	}
}
