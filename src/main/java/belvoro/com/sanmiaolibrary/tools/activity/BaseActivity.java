/*
 * Base activity that wraps each screen in a shared layout with a title bar. onCreate inflates the
 * subclass layout into the content area, then applies the subclass's back-button flag and title.
 * The three abstract methods are called from inside super.onCreate, so they must not rely on
 * fields a subclass sets after that call. The other methods return title-bar views and provide
 * small navigation shortcuts.
 */
package belvoro.com.sanmiaolibrary.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belvoro.university.R;

/**
 * 带标题栏的Activity基类：子类给出布局、标题和是否显示返回键
 */
public abstract class BaseActivity extends Activity {

	private View titleBar;
	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base);
		titleBar = findViewById(R.id.base_title);
		tv_title = (TextView) findViewById(R.id.base_title_name);
		// attachToRoot is true, so the subclass layout becomes a child of base_content.
		LayoutInflater.from(this).inflate(setMyContentView(), (ViewGroup) findViewById(R.id.base_content), true);
		View back = findViewById(R.id.base_title_back);
		// INVISIBLE rather than GONE keeps the button's space in the bar.
		back.setVisibility(showBack() ? View.VISIBLE : View.INVISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setName(setTitile());
	}

	/** 是否显示返回键 */
	public abstract boolean showBack();

	/** 标题 */
	public abstract String setTitile();

	/** 内容布局 */
	public abstract int setMyContentView();

	/** 隐藏标题栏 */
	public void disTitle() {
		titleBar.setVisibility(View.GONE);
	}

	public void setName(String name) {
		tv_title.setText(name);
	}

	/**
	 * Returns the title bar's message view without changing it; callers set its visibility, and
	 * the three methods below work the same way.
	 */
	public View showMessage() {
		return findViewById(R.id.base_title_message);
	}

	public View showSearch() {
		return findViewById(R.id.base_title_search);
	}

	public TextView showEdit() {
		return (TextView) findViewById(R.id.base_title_edit);
	}

	public TextView showFinish() {
		return (TextView) findViewById(R.id.base_title_finish);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void goToActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void goToActivityFinish(Class<?> cls) {
		// Starts the next screen first, then finishes, so this screen is not returned to.
		goToActivity(cls);
		finish();
	}

	public void goToActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}
}
