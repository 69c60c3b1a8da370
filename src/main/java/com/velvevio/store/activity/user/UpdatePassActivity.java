/*
 * Lets the user set a new login password using two fields, each with a show/hide toggle. The
 * second entry is checked against the password rules, the two entries must match, and then the
 * "user"/"updatePassword" call is made with the "userId" intent extra. On success it shows a toast
 * and goes back; on failure the server message is shown.
 */
package com.velvevio.store.activity.user;

import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;

/**
 * Description：修改密码
 */
public class UpdatePassActivity extends BaseActivity implements View.OnClickListener {

    private EditText user_pwd_new;
    private EditText user_pwd_new_again;
    private CheckBox box_pwd_is_see;
    private CheckBox box_pwd_is_see_again;
    private Button btnOK;

    @Override
    protected int getContentView() {
        return R.layout.update_pass_layout;
    }

    @Override
    protected void initView() {
        actionBar.setTitle("修改登录密码");
        user_pwd_new = (EditText) findViewById(R.id.user_pwd_new);
        user_pwd_new_again = (EditText) findViewById(R.id.user_pwd_new_again);
        box_pwd_is_see = (CheckBox) findViewById(R.id.box_pwd_is_see);
        box_pwd_is_see_again = (CheckBox) findViewById(R.id.box_pwd_is_see_again);
        btnOK = (Button) findViewById(R.id.btnOK);
        
    }

    @Override
    protected void initListener() {
        btnOK.setOnClickListener(this);
        // Each checkbox drives only its own field; every change of input type is followed by
        // moving the cursor to the end of the existing text.
        box_pwd_is_see
        	.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    			@Override
    			public void onCheckedChanged(CompoundButton buttonView,
    					boolean isChecked) {
    				if (isChecked) {
    					user_pwd_new
    							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);// 明文
    					Editable etable = user_pwd_new.getText();
    					Selection.setSelection(etable, etable.length());
    				} else {
    					user_pwd_new
    							.setInputType(InputType.TYPE_CLASS_TEXT
    									| InputType.TYPE_TEXT_VARIATION_PASSWORD);// 暗文
    					Editable etable = user_pwd_new.getText();
    					Selection.setSelection(etable, etable.length());
    				}
    			}
    	});
        box_pwd_is_see_again
	        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						user_pwd_new_again
								.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);// 明文
						Editable etable = user_pwd_new_again.getText();
						Selection.setSelection(etable, etable.length());
					} else {
						user_pwd_new_again
								.setInputType(InputType.TYPE_CLASS_TEXT
										| InputType.TYPE_TEXT_VARIATION_PASSWORD);// 暗文
						Editable etable = user_pwd_new_again.getText();
						Selection.setSelection(etable, etable.length());
					}
				}
        });

    }

    @Override
    protected void initData() {

    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnOK:
				// Only the second field goes through veryPass. The first is checked only by being
				// equal to it, which applies the same rules to both.
				if(veryPass(user_pwd_new_again.getText().toString())){
					if(!user_pwd_new.getText().toString().equals(user_pwd_new_again.getText().toString())){
						MyToast("两次输入的密码不一致");
					}else{
						setEditPwd();
					}
				}
				break;
		}
	}

	private void setEditPwd() {
		showProgress(true);
		// Arguments are positional: first the user id extra, turned into a String (String.valueOf
		// of a null extra gives "null"), then the new password.
		String temp[] = {String.valueOf(getIntent().getStringExtra("userId")),user_pwd_new_again.getText().toString()};
		ApiHelper.get(ctx, "user", "updatePassword", temp,
				new ApiCallBack() {
					@Override
					public void receive(Result result) {
						dismissProgress();
						// Success returns through onBackPressed, so the previous screen reappears.
						if (result.isSuccess()) {
							MyToast("密码找回成功");
							onBackPressed();
						} else {
							MyToast(result.getObj().toString());
						}
					}
				});
	}
	
	/**
	 * Returns false at the first rule that fails and shows its toast: empty, under 6, over 14, or
	 * containing a space. Lengths 6 to 14 therefore pass, while "abc 123" is 7 characters long but
	 * fails on the space.
	 */
	private boolean veryPass(String pass){
		boolean canNext = true;
		if (pass.equals("")){
			MyToast("请输入密码");
			canNext = false;
		}else if(pass.length() < 6) {
            MyToast("请输入大于6位密码");
			canNext = false;
		}else if(pass.length() > 14) {
            MyToast("请输入小于14位密码");
			canNext = false;
		}else if(pass.contains(" ")){
			MyToast("请不要输入空格");
			canNext = false;	
		}
		return canNext;
	}

}
