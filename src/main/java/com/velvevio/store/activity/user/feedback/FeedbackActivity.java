/*
 * Lets the user send feedback: it loads the feedback types from the server when data is
 * initialised, lets the user pick one in a dialog, and posts the chosen type id, the typed text
 * and a contact email. The picked type lives in selectId and options, which the dialog listeners
 * and the submit button share. Submitting needs a type chosen first, then non-empty text, then an
 * email matching the pattern in isEmail, and each failed check shows a toast and stops. A
 * successful submit leaves the screen through onBackPressed.
 */
package com.velvevio.store.activity.user.feedback;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.alibaba.fastjson.JSON;
import com.velvevio.store.R;
import com.velvevio.store.base.BaseActivity;
import com.velvevio.store.bean.OptionsBean;
import com.velvevio.store.data.ApiCallBack;
import com.velvevio.store.data.ApiHelper;
import com.velvevio.store.data.Result;
import com.velvevio.store.entity.UserYiJian;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText user_feedback_information; // 意见编辑
    private EditText user_feedback_email; // 邮箱编辑器
    private Button Button_feedback; // 意见选择
    private Button user_update; //提交数据
    private Dialog dialog; //意见分类
    private TextView textView_num; //字数
    private UITableView optionsSelect;
    /**
     * Id of the chosen type as taken from OptionsBean.getId, not a list position; -1 means nothing
     * is chosen yet and the submit button refuses to send.
     */
    private int selectId=-1;
    /**
     * Types parsed from getOpinionType; it stays null until that call succeeds, and showDialog
     * returns early while it is null.
     */
    private List<OptionsBean> options;
    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        actionBar.setTitle(R.string.user_information_feedback);
        Button_feedback = (Button) findViewById(R.id.Button_feedback);
        user_feedback_information = (EditText) findViewById(R.id.user_feedback_information);
        user_feedback_email = (EditText) findViewById(R.id.user_feedback_email);
        user_update = (Button) findViewById(R.id.user_update);
        textView_num= (TextView) findViewById(R.id.textView_num);
    }

    @Override
    protected void initListener() {
       // Each edit refreshes the counter, so 12 characters shows "12/200", and gives the field a
       // red-stroked background while its text is blank or whitespace only.
       user_feedback_information.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               String str= user_feedback_information.getText().toString();
               textView_num.setText(str.length()+"/200");
               if(TextUtils.isEmpty(s.toString().trim())){
                   user_feedback_information.setBackgroundResource(R.drawable.round_concer_white_storke_red);
               }else{
                   user_feedback_information.setBackgroundResource(R.drawable.round_concer_white);
               }
           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });
        Button_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        user_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one toast shows: with
                // no type the type prompt appears, and because && short-circuits, empty text skips
                // the email check.
                if(selectId!=-1){
                    if (isContent(user_feedback_information.getText().toString())
                            && isEmail(user_feedback_email.getText().toString())) {
                        //提交内容
                        setOpinion();

                    }
                }else{
                    MyToast("请选择意见类型");
                }

            }
        });
    }

    @Override
    protected void initData() {
        getOpinionType();
    }

    /**
     * Fetches the types, passing a one-slot argument array whose element is null. On success the
     * JSON payload is parsed into options and the screen closes when the list is null or empty,
     * since no type could then be picked; on failure the server's message is toasted and options
     * keeps its old value.
     */
    private void getOpinionType()
    {
        showProgress(true);
        ApiHelper.get(ctx, "user",
                "getOpinionType", new Object[1],new ApiCallBack() {

                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if(result.isSuccess()){
                            options=JSON.parseArray(result.getObj().toString(),OptionsBean.class);
                            if(options==null||options.size()<=0){
                                finish();
                            }
                        }else{
                            MyToast(result.getObj().toString());
                        }
                    }
                });

    }


    /**
     * Builds a fresh view and dialog on each call, one checkbox row per type, with the row whose
     * id equals selectId shown checked.
     */
    private void showDialog() {
        View view = LayoutInflater.from(ctx).inflate(
                R.layout.simple_spinner_dilaog, null);// 得到加载view
        optionsSelect = (UITableView) view.findViewById(R.id.OptionSelectTalbe);
        // With no types loaded, no dialog is shown.
        if (options == null) {
            return;
        }
        int index = 0;
        for (OptionsBean opBean : options){
            View viewChile = LayoutInflater.from(ctx).inflate(R.layout.options_way_item, null);
            ViewHolder holder = new ViewHolder(viewChile);
            holder.payName.setText(opBean.getType_name());
            if(selectId==opBean.getId()){
                holder.select.setChecked(true);
            }else{
                holder.select.setChecked(false);
            }
            // The row position is stored on the checkbox so the click code can map back into
            // options; the third row carries tag 2 and selects options.get(2).getId().
            holder.select.setTag(index);
            holder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is assigned further down, but this runs only on a click after show(),
                    // so the field is set by then.
                    dialog.dismiss();
                    int index = (Integer) v.getTag();
                    selectId = options.get(index).getId();
                    Button_feedback.setText(options.get(index).getType_name());
                    Button_feedback.setTextColor(ctx.getResources().getColor(R.color.color_black));
                    // Re-applies the blank-text red stroke so the field's highlight matches its
                    // content after a type is chosen.
                    if(user_feedback_information.getText().toString().trim().equals("")){
                        user_feedback_information.setBackgroundResource(R.drawable.round_concer_white_storke_red);
                    }else{
                        user_feedback_information.setBackgroundResource(R.drawable.round_concer_white);
                    }
                }
            });
            optionsSelect.addViewItem(new ViewItem(viewChile));
            index++;
        }
        optionsSelect.commit();
        // Tapping a row does the same as tapping its checkbox, using index as the position in
        // options.
        optionsSelect.setOnTableItemClickListener(new UITableView.OnTableViewItemClickListener() {

            @Override
            public void onItemClick(int Group, int index) {
                dialog.dismiss();
                selectId = options.get(index).getId();
                Button_feedback.setText(options.get(index).getType_name());
                Button_feedback.setTextColor(ctx.getResources().getColor(R.color.color_black));
                if(user_feedback_information.getText().toString().trim().equals("")){
                    user_feedback_information.setBackgroundResource(R.drawable.round_concer_white_storke_red);
                }else{
                    user_feedback_information.setBackgroundResource(R.drawable.round_concer_white);
                }
            }
        });
        dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);//设置点击dialog外围消失
        dialog.show();
    }

    /**
     * 提交意见
     */
    public void setOpinion() {
        // The request sends the UserYiJian serialised to a JSON string, followed by the user id;
        // on failure the server message is shown and the form keeps its input.
        showProgress(true);
       UserYiJian yiJian=new UserYiJian();
        yiJian.setContact(user_feedback_email.getText().toString());
        yiJian.setOpinion_content(user_feedback_information.getText().toString());
        yiJian.setOpinion_type(selectId);
        Object[] temp = new Object[]{JSON.toJSONString(yiJian), app.getUserId()};
        ApiHelper.get(ctx, "user", "saveMemberOpinion",
                temp, new ApiCallBack() {
                    @Override
                    public void receive(Result result) {
                        dismissProgress();
                        if (result.isSuccess()) {
                            MyToast("提交意见成功");
                            onBackPressed();
                        } else {
                            MyToast(result.getObj().toString());
                        }
                    }
                });

    }

    /**
     * 判断意见类型是否合法
     */
    public boolean isOpinion(String text) {
        boolean result = true;
        if ("请选择您的意见反馈类型".equals(text)) {
            result = false;
            MyToast("请选择意见分类");
        }
        return result;

    }

    /**
     * 判断是否为合法的意见
     */
    public boolean isContent(String text) {
        boolean result = true;
        if (null == text || "".equals(text)) {
            result = false;
            MyToast("意见不能为空，请输入");
        }
        return result;
    }

    /**
     * 邮箱
     */
    public boolean isEmail(String paramString) {
        boolean result = false;
        if (null == paramString || "".equals(paramString)) {
            MyToast("请输入联系邮箱!");
        } else {
            // The local part starts with a letter or digit, then one or more letters or digits,
            // each optionally preceded by one character from the bracketed set; then come one or
            // more dot-ended domain labels, each allowed one hyphenated part, and a final run of
            // at least two letters. A one-character local part fails because the repeated group
            // must match at least once before @, and a one-letter ending fails on {2,}.
            String pattern1 = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

            Pattern p = Pattern.compile(pattern1);

            Matcher m = p.matcher(paramString);

            if (!m.matches()) {
                MyToast("格式不对！请输入您的邮箱");
            } else {
                result = true;
            }
        }
        return result;
    }
    /**
     * Binds one type row's name label and checkbox from options_way_item.
     */
    private class ViewHolder{
        private TextView payName;
        private CheckBox select;
        public ViewHolder(View view) {
            payName=(TextView)view.findViewById(R.id.payName);
            select=(CheckBox)view.findViewById(R.id.select);
            view.setTag(this);
        }
    }

}
