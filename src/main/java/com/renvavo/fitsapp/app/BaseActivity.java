/*
 * Abstract base activity whose loading-dialog overrides each pass straight through to
 * BaseFragmentActivity with the same arguments, giving the app's screens one shared parent type
 * without changing that behavior.
 */
package com.renvavo.fitsapp.app;

import android.extend.app.BaseFragmentActivity;

public abstract class BaseActivity extends BaseFragmentActivity {

	public BaseActivity() {
		
	}
	
	@Override
	public void showLoadingIndicatorDialog() {
		super.showLoadingIndicatorDialog();
	}
	
	@Override
	public void showLoadingindicatorDialog(int progress) {
		super.showLoadingindicatorDialog(progress);
	}
	
	@Override
	public void showLoadingIndicatorDialog(String message) {
		super.showLoadingIndicatorDialog(message);
	}
	
	@Override
	public void showLoadingIndicatorDialog(String message, int theme) {
		super.showLoadingIndicatorDialog(message, theme);
	}

	@Override
	public void hideLoadingIndicatorDialog() {
		super.hideLoadingIndicatorDialog();
	}
}
