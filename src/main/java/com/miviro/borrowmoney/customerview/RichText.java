/*
 * Compound view that inflates an image view and a text view into itself and configures them from
 * styled attributes at construction. The constructor reads text, color, sizes and margins,
 * converts the sizes to pixels, then initView fits the image into a width-by-height box while
 * keeping its aspect ratio. setImageViewBackground later swaps the image and refits it to the same
 * box.
 */
package com.miviro.borrowmoney.customerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.utils.DensityUtil;
import com.miviro.borrowmoney.utils.ImageUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

/**
 *自定义组合控件 ImageView + TEXTView
 */
public class RichText extends AutoLinearLayout {
		
	/**
	 * These are dp defaults for the attributes; the constructor also compares read values against
	 * IMAGE_WIDTH and TEXT_MARGIN_BOTTOM to tell whether an attribute was left unset.
	 */
	private static int TEXT_MARGIN_BOTTOM = 5;
	
	private static int MARGIN_TOP = 8;
	private static int MARGIN_BOTTOM = 3;
	private static int   IMAGE_WIDTH   = 18;
	private static int   IMAGE_HEIGHT  = 18;
	private static int TEXT_SIZE = 15;

	private View mRoot = null;
	/**显示的图片*/
	private ImageView mImgView = null;
	/** 显示的标题文字*/
	private TextView mTextView = null;
	/** 上下文*/
	private Context context;
	/** 放入的图片及文字*/
	private Drawable mImg;
	private String mText;
	private float mTextSize;
	private float width;
	private float height;
	private float marginTop;
	private float textMarginbottom;
	private float marginBottom;
	
	private int mImgWidth ;

	private int mImgHeight ;

	int textColor;
	public RichText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Attributes are read by position in the itb styleable; the bottom margin sits at index 8
		// and the text color at 7.
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.itb);
		mImg =  ta.getDrawable(0);//通过getDrawable取得属性值
		mText = ta.getString(1);
		mTextSize = ta.getDimension(2, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE, context.getResources().getDisplayMetrics()));
		// The defaults are plain numbers, so a missing width reads back as exactly 18; an
		// attribute that resolves to 18 px is treated the same as a missing one below.
		width = ta.getDimension(3, IMAGE_WIDTH) ;
		height = ta.getDimension(4, IMAGE_HEIGHT) ;
		marginTop = ta.getDimension(5, MARGIN_TOP) ;
		textMarginbottom = ta.getDimension(6, TEXT_MARGIN_BOTTOM);
		marginBottom = ta.getDimension(8, MARGIN_BOTTOM);
		textColor= ta.getColor(7, 0xff979797);

		// Without an image width the sizes are the dp defaults, and every size is converted from dp
		// to px. Otherwise only these three sizes are scaled to screen width; both bottom margins
		// stay unscaled here.
		if(width == IMAGE_WIDTH){
			resetSize();
		}else{
			width  = AutoUtils.getPercentWidthSize((int)width);
			height = AutoUtils.getPercentWidthSize((int)height);
			marginTop = AutoUtils.getPercentWidthSize((int)marginTop);
		}
		initView();
		ta.recycle();
		
	}
	
	
	
	private void resetSize(){
		width = DensityUtil.dip2px(context, width);
		height = DensityUtil.dip2px(context, height);
		marginTop = DensityUtil.dip2px(context, marginTop);
		textMarginbottom = DensityUtil.dip2px(context, textMarginbottom);
		marginBottom = DensityUtil.dip2px(context, marginBottom);
	}

	/**
	 * 布局的关联
	 */
	private void initView() {
		mRoot = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_imagetext, this, true);
		mImgView = (ImageView) mRoot.findViewById(R.id.img);
		mTextView = (TextView) mRoot.findViewById(R.id.txt);

		// Only a text bottom margin other than 5 gets new layout params, which replace any from
		// the layout file. In the scaled branch the default 5 stays 5 and is skipped; after
		// resetSize it holds whatever dip2px returns for 5.
		if(textMarginbottom != TEXT_MARGIN_BOTTOM){
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, (int) textMarginbottom);
			mTextView.setLayoutParams(params);
		}

		setImageSize();

		mTextView.setText(mText);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

		mTextView.setTextColor(textColor);
	}

	private void setImageSize(){
		mImgWidth = mImg.getIntrinsicWidth();
		mImgHeight = mImg.getIntrinsicHeight();

		// Compares box ratio with image ratio by cross multiplying. Example: box 18 by 18, image
		// 40 by 20: 18*20=360 is not above 18*40=720, so width binds and the view is 18 by 9; an
		// image 20 by 40 gives 720 > 360, so height binds and the view is 9 by 18.
		if(width*mImgHeight>height*mImgWidth){	//哪个边先到限定值
			LayoutParams params = new LayoutParams(
					(int) (mImgWidth*height/mImgHeight),
					(int)(mImgHeight*height/mImgHeight));
			params.setMargins(0, (int) marginTop, 0, (int) marginBottom);
			mImgView.setLayoutParams(params);
		}else{
			LayoutParams params = new LayoutParams(
					(int) (mImgWidth*width/mImgWidth),
					(int)(mImgHeight*width/mImgWidth));
			params.setMargins(0, (int) marginTop, 0, (int) marginBottom);
			mImgView.setLayoutParams(params);
		}
		// The drawable is set as background, so it stretches to the computed size.
		ImageUtil.setBackgroundInDrawable(mImgView, mImg);
	}

	public void setTextColor(int color){
		textColor = color;
		mTextView.setTextColor(textColor);
	}
	
	/**
	 * 设置ImageView的控件取代
	 * 
	 * @param resid
	 *            图片的ID标志
	 */
	public void setImageViewBackground(int resid, String text) {
		mImg = context.getResources().getDrawable(resid);
		// Refits the new image to the stored box and margins; text color and size stay as they
		// were.
		setImageSize();
		mTextView.setText(text);
	}
}
