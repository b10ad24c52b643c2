/*
 * Plain RelativeLayout subclass with only the code-creation constructor and no added behaviour.
 */
package com.pc.tianyu.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class WaterLayout extends RelativeLayout {
    public WaterLayout(Context context) {
        super(context);
    }
}
