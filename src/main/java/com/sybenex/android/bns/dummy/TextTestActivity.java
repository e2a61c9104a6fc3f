/*
 * Shows a static text test layout with no behaviour beyond inflating it.
 */
package com.sybenex.android.bns.dummy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sybenex.android.bns.R;

public class TextTestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_test);
    }
}
