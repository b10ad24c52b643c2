/*
 * Scratch-card screen: initWidget starts the Text_Rubbler cover layer with the given arguments and
 * sets a randomly picked message as the text hidden underneath. Tapping the back image closes the
 * activity.
 */
package com.pc.tianyu.ui;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pc.tianyu.R;
import com.pc.tianyu.widget.Text_Rubbler;

import java.util.Random;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;

public class ScanMusicActivity extends KJActivity {
	@BindView(id=R.id.scan_music_back_img,click=true)
	private ImageView mBackImag;
	@BindView(id=R.id.scan_music_rubbler)
	private Text_Rubbler mRubbler;
	@BindView(id=R.id.scan_music_action_tv,click=true)
	private TextView mAction;
	@BindView(id=R.id.look_record_btn,click=true)
	private Button mRecode;
	@BindView(id=R.id.scan_music_count)
	private TextView mCount;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.aty_scanmusic);
		
	}
	@Override
	public void initWidget() {
		super.initWidget();
		BitmapFactory.decodeResource(getResources(),R.drawable.ggg_tuceng);
		// mtext and mRubbler are bound to the same view id, so the cover and the hidden text
		// belong to one view.
		Text_Rubbler mtext=findViewById(R.id.scan_music_rubbler);
		mtext.beginRubbler(0xffd8d8d8, 20, 1);
		String[] info= {"谢谢惠顾","谢谢惠顾","谢谢惠顾","谢谢惠顾","谢谢惠顾"};
		Random r=new Random();
		// nextInt(5) returns 0 to 4. All five entries are identical, so every pick shows the same
		// message.
		int i=r.nextInt(info.length);
		String tt=info[i];
		mRubbler.setText(tt);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		
		switch(v.getId()) {
		case R.id.scan_music_back_img:this.finish();
			
		default:break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
