/*
 * Lets the user pick a birth year (1915 to the current year) and month, and returns the pair as an
 * "age" string with result code 10. When the current year is selected, the month picker stops at
 * the current month. The cancel buttons finish without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class AgeChooseActivity extends Activity {
	private NumberPicker np3;
	private NumberPicker np1;
	
	private int np_year;
	private int np_month;
	
	public static final int RESULT_OK = 10;
	private Calendar ca;// 类，调用今天的日期
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.age_choose_activity);

		np1 = (NumberPicker) findViewById(R.id.np1);
		np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);// 其他n种滑动--> 避免键盘弹出
		np3 = (NumberPicker) findViewById(R.id.np3);
		np3.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		np3.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				if(arg2 == np_year) {
					// Calendar.MONTH counts from 0, hence the +1; in March MONTH is 2, so the
					// months stop at 3.
					np1.setMaxValue(np_month+1);
				}
				else np1.setMaxValue(12);
			}
		});

		ca = Calendar.getInstance();// 调用Calendar中的get()方法，得到年月日时分秒星期代表的值
		np_year = ca.get(Calendar.YEAR);// 取当前日期中的年份值
		np_month = ca.get(Calendar.MONTH);// 取当前日期中的月份值
		// The max is set before setValue because NumberPicker clamps setValue to its current
		// bounds.
		np3.setMaxValue(np_year);
		np3.setValue(np_year);
		np3.setMinValue(1915);
		np1.setMaxValue(12);
		np1.setValue(np_month+1);
		np1.setMinValue(1);
		
		if(np3.getValue() == np_year) {
			np1.setMaxValue(np_month+1);
			np1.setValue(np_month+1);
			np1.setMinValue(1);
		}

		findViewById(R.id.button1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		
		findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		findViewById(R.id.button2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						loadUI(np3.getValue(),np1.getValue());

					}
				});
	}

	private void loadUI(int age_y,int age_m) {
				
		int mouth = ca.get(Calendar.MONTH);
		int year = ca.get(Calendar.YEAR);
		int age = (year - age_y) * 12 + ((mouth) - age_m);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// For example, 1990 and 5 produce "1990年5月", which AddDiseaseActivity shows as it is.
		bundle.putString("age", age_y+"年"+age_m+"月");
		intent.putExtras(bundle);
		// Here RESULT_OK is 10, matching the check in AddDiseaseActivity.onActivityResult.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
}
