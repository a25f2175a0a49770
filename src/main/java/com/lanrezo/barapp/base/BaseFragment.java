/*
 * Provides a base fragment that keeps its own lazily created progress dialog. Back pressed inside
 * the dialog only dismisses it and leaves the fragment and activity in place, and onStop dismisses
 * the dialog so it does not outlive the fragment's visible state.
 */
package com.lanrezo.barapp.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.helper.CommonHelper;

public class BaseFragment extends Fragment {
	/**
	 * Protected, so subclasses can reach the same dialog that showDialog creates once and then
	 * reuses.
	 */
	protected Dialog dialogView;
	

	/**
	 * Returns false for every key unless a subclass overrides it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 显示进度框
	 */
	protected void showDialog() {
		// As in the activity version, only an existing dialog gets an explicit show() call.
		if (dialogView == null) {
			dialogView = CommonHelper.getProgressDialog(getActivity());
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog, null);
			ImageView imageView=(ImageView) view.findViewById(R.id.iv_loader);
			Glide.with(this).load(R.mipmap.loading).into(imageView);
			dialogView.setContentView(view);
		} else {
			dialogView.show();
		}

		dialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Unlike BaseActivity, this listener does not finish the activity when back is
				// pressed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeDialog();
					return true;
				}
				return false;
			}
		});

	}
	/**
	 * 关闭进度框
	 */
	protected void closeDialog() {
		if (dialogView != null && dialogView.isShowing()) {
			dialogView.dismiss();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissing the dialog on stop means a dialog left open by an unfinished load does not
		// stay on screen after the fragment stops.
		closeDialog();
	}

}
