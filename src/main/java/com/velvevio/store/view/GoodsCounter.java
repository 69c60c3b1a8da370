/*
 * Quantity stepper whose minus and plus images change a count shown in a TextView. The count is
 * kept between 1 and the smaller of the purchase limit and the stock. inItState sets the count and
 * limits, then setButtonEnabled enables or disables the two buttons. Each click changes the count
 * by one, checks the buttons again, shows the number and reports it to the NumChange listener. The
 * check for the plus button also lowers mTotalNum to the limit when it is at or above it, so that
 * check changes state as well as reading it.
 */
package com.velvevio.store.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevio.store.R;

/**
 * 加减器
 * 
 */
public class GoodsCounter extends RelativeLayout implements View.OnClickListener,
        TextWatcher {

    // 监听器
    public interface NumChange {
        /**
         * isAddition is true after plus and false after minus; num is the count after the change.
         */
        void OnNumChange(View view, boolean isAddition, int num);
    }

    private TextView mInput;

    // 增加按钮
    private ImageView mIncrease;

    // 减少按钮
    private ImageView mDecrease;

    // 购物袋中商品的数量
    private int mTotalNum;

    // 是否是增加操作
    private boolean isAdd;

    /**
     * May be null; onClick checks it before calling.
     */
    private NumChange onChange;

    /**
     * 商品的最大购买量
     */
    private int userMax;

    /**
     * 商品的库存量
     */
    private int stock;

    /**
     * goodsCounterId 加减器编号，多个加减器同时的情况用
     */
    private int goodsCounterId;

    /**
     * Only the constructors that take an AttributeSet exist, as used when the view is inflated
     * from XML.
     */
    public GoodsCounter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    public GoodsCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    private void Init(Context ctx) {
        LayoutInflater mInflater = LayoutInflater.from(ctx);
        // With attachToRoot true the returned v is this layout, so the lookups search its new
        // children.
        View v = mInflater.inflate(R.layout.view_goods_counter, this, true);
        mDecrease = (ImageView) v.findViewById(R.id.ivBagSub);
        mIncrease = (ImageView) v.findViewById(R.id.ivBagPlus);
        mInput = (TextView) v.findViewById(R.id.tvBagNum);
        setListener();
    }

    /**
     * Sets count, limits and display together; the id is set to 1, and the four-argument overload
     * sets another id.
     */
    public void inItState(int mTotalNum, int userMax, int stock) {
        // 购物袋中商品的数量
        goodsCounterId = 1;
        this.mTotalNum = mTotalNum;
        this.userMax = userMax;
        this.stock = stock;
        setButtonEnabled();
        mInput.setText(String.valueOf(mTotalNum));
    }

    /**
     * 赋初值<br>
     * 
     * @param userMax 商品的最大购买量
     * @param stock 商品的库存量
     */
    public void inItState(int userMax, int stock) {
        // 购物袋中商品的数量
        goodsCounterId = 1;
        // mTotalNum keeps its current value, which is 0 on a fresh counter, and setButtonEnabled
        // then lowers it if it exceeds the limit.
        this.userMax = userMax;
        this.stock = stock;
        setButtonEnabled();
        mInput.setText(String.valueOf(mTotalNum));
    }

    public void inItState(int mTotalNum, int userMax, int stock, int id) {
        // 购物袋中商品的数量
        goodsCounterId = id;
        this.mTotalNum = mTotalNum;
        this.userMax = userMax;
        this.stock = stock;
        setButtonEnabled();
        mInput.setText(String.valueOf(mTotalNum));
    }

    /**
     * 设置减和加按钮的监听器。
     */
    private void setListener() {
        mDecrease.setOnClickListener(this);
        mIncrease.setOnClickListener(this);
    }

    /**
     * 设置减少和增加按钮的可用状态。
     */
    private void setButtonEnabled() {
        // Order matters: the plus check may lower mTotalNum, so the minus check sees the lowered
        // value. Example: count 8, userMax 5, stock 10 gives a count of 5 and enables minus.
        setIncreaseButtonEnabled();
        setDecreaseButtonEnabled();
    }

    private void setIncreaseButtonEnabled() {
        if (increaseButtonEnabled()) {
            mIncrease.setEnabled(true);

        } else {
            mIncrease.setEnabled(false);
        }
    }

    private void setDecreaseButtonEnabled() {

        if (decreaseButtonEnabled()) {
            mDecrease.setEnabled(true);

        } else {
            mDecrease.setEnabled(false);
        }
    }

    private boolean decreaseButtonEnabled() {
        // Minus is enabled only above 1, so clicks cannot lower the count to 0.
        if (mTotalNum > 1) {
            return true;
        }
        return false;
    }

    private boolean increaseButtonEnabled() {
        // Example: userMax 5 and stock 3 give a limit of 3; a count of 3 is not below it, so plus
        // is disabled and the count stays 3. With stock 0 the count is set to 0.
        if (mTotalNum < Math.min(userMax, stock)) {
            return true;
        }
        mTotalNum = Math.min(userMax, stock);
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        case R.id.ivBagSub:
            // No bound check here; the minus and plus buttons are disabled at the bounds, and a
            // disabled view does not deliver clicks.
            mTotalNum--;
            isAdd = false;
            break;
        case R.id.ivBagPlus:
            mTotalNum++;
            isAdd = true;
            break;
        // Any other id leaves the count unchanged but still refreshes and notifies with the
        // previous isAdd value.
        default:
            break;
        }
        setButtonEnabled();
        mInput.setText(String.valueOf(mTotalNum));
        if (onChange != null) {
            onChange.OnNumChange(this, isAdd, mTotalNum);
        }
    }

    public int getNum() {
        return mTotalNum;
    }

    /**
     * Only the plus button is checked again, so minus keeps its old enabled state; SetNum(1) after
     * a count of 3 leaves minus enabled.
     */
    public void SetNum(int num) {
        mTotalNum = num;
        setIncreaseButtonEnabled();
        mInput.setText(String.valueOf(mTotalNum));
    }

    /**
     * Stays 1 unless the four-argument inItState set another value.
     */
    public int getGoodsCounterId() {
        return this.goodsCounterId;
    }

    /**
     * The TextWatcher callbacks do nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setNumChangeListenter(NumChange listener) {
        this.onChange = listener;
    }
}
