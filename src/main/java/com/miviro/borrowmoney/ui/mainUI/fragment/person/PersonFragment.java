/*
 * Drives the profile tab. On each resume it switches between the signed-out and signed-in layouts,
 * and it routes row taps to the login screen, web pages or other screens. The user id is reread
 * from preferences in onResume, and profile data returns from PersonPresenter through showMyInfo,
 * which also stores the card-binding state that the card row reads. The avatar flow goes from
 * camera or album choice, through a permission check via AndPermission, to an activity result that
 * uploads the image through the presenter and opens a crop screen.
 */
package com.miviro.borrowmoney.ui.mainUI.fragment.person;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.duduhuo.custoast.CusToast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miviro.borrowmoney.R;
import com.miviro.borrowmoney.base.BaseFragment;
import com.miviro.borrowmoney.base.URLConstant;
import com.miviro.borrowmoney.customerview.StateButton;
import com.miviro.borrowmoney.customerview.iosdialog.ActionSheetDialog;
import com.miviro.borrowmoney.ui.mainUI.activity.feedback.FeedBackActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.more.MoreActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.statelogging.LoggingStateActivity;
import com.miviro.borrowmoney.ui.mainUI.activity.webview.WebViewActivity;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.bean.PersonBean;
import com.miviro.borrowmoney.ui.mainUI.fragment.person.presenter.PersonPresenter;
import com.miviro.borrowmoney.utils.ChooiesPicRealPathUtils;
import com.miviro.borrowmoney.utils.ImageUtil;
import com.miviro.borrowmoney.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yolanda.nohttp.Logger;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class PersonFragment extends BaseFragment implements PermissionListener, PersonView {
    /**
     * Set in onResume from the "userId" preference with "" as default. Click handlers that call
     * uid.equals("") therefore rely on onResume having run first.
     */
    String uid;
    private View view;
    private StateButton sb_login;
    private SimpleDraweeView sd_head;
    private TextView tv_name;
    private TextView tv_userphone;
    private AutoRelativeLayout rl_myprofile, rl_mycards, rl_quest, rl_feedback, rl_more,rl_jk;
    /**
     * This is a constant true, so results with request code 2 go to crop(data).
     */
    final boolean crop = true;//如果要裁剪  要设置为true,否则继续原有的流程
    /**
     * Holds the card-binding flag from the last showMyInfo. It stays null until profile data
     * arrives and is replaced only by a non-empty value.
     */
    String isBindCard;
    private PersonPresenter presenter;
    public PersonFragment() {
       // The presenter is created at construction and holds this fragment as its PersonView.
       presenter = new PersonPresenter(this);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_person, null);
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        sd_head = (SimpleDraweeView) view.findViewById(R.id.sd_head);
        tv_userphone = (TextView) view.findViewById(R.id.tv_userphone);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        sb_login = (StateButton) view.findViewById(R.id.sb_login);
        rl_myprofile = (AutoRelativeLayout) view.findViewById(R.id.rl_myprofile);
        rl_mycards = (AutoRelativeLayout) view.findViewById(R.id.rl_mycards);
        rl_quest = (AutoRelativeLayout) view.findViewById(R.id.rl_quest);
        rl_feedback = (AutoRelativeLayout) view.findViewById(R.id.rl_feedback);
        rl_more = (AutoRelativeLayout) view.findViewById(R.id.rl_more);
        rl_jk = (AutoRelativeLayout) view.findViewById(R.id.rl_jk);


    }

    /**
     * Every row shares this fragment as click listener, and onClick dispatches on the view id. The
     * avatar listener is attached in onResume, and only in the signed-in branch.
     */
    public void initData() {
        sb_login.setOnClickListener(this);
        rl_myprofile.setOnClickListener(this);
        rl_mycards.setOnClickListener(this);
        rl_quest.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        rl_jk.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sb_login://登陆
                jumpActivity(LoggingStateActivity.class, null);

                break;
            case R.id.sd_head://头像

                // Builds a sheet with camera and album choices, configured as not cancelable. Each
                // choice checks storage and camera permission and asks for it through
                // AndPermission when it is missing.
                new ActionSheetDialog(getActivity())
                        .builder()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {

                                        if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                                            takePhotos();
                                        } else {
                                            // Request code 0 marks the camera request. On a grant,
                                            // onSucceed maps it back to takePhotos.
                                            AndPermission.with(PersonFragment.this)
                                                    .requestCode(0)
                                                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                                    .send();
                                        }
                                    }
                                })
                        .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                if (AndPermission.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                                    choosePic();
                                } else {
                                    // Request code 1 marks the album request and leads to
                                    // choosePic on a grant. Both choices ask for the same two
                                    // permissions.
                                    AndPermission.with(PersonFragment.this)
                                            .requestCode(1)
                                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                            .send();
                                }
                            }
                        })
                        .show();
                break;
            case R.id.rl_myprofile://我的资料
                MobclickAgent.onEvent(getActivity(),"identifyinfo");
                // An empty uid sends the user to the login screen. Otherwise the certification
                // page opens, with uid appended to the base URL.
                if(TextUtils.isEmpty(uid)){
                   jumpActivity(LoggingStateActivity.class,null);
                }else {
                    Intent certificationIntent = new Intent(getActivity(), WebViewActivity.class);
                    certificationIntent.putExtra("url",URLConstant.CERTIFICATIONCENTER+uid);
                    startActivity(certificationIntent);
                }
                break;
            case R.id.rl_mycards://我的卡包
                MobclickAgent.onEvent(getActivity(),"mycards");
                if (uid.equals("")){
                    jumpActivity(LoggingStateActivity.class,null);
                }else {
                    // isBindCard comes from showMyInfo. "-1" sends the user to certification first
                    // and "0" opens the card page. Any other value, including null before info
                    // arrives, does nothing.
                    if ("-1".equals(isBindCard)){
                        CusToast.showToast("请先完成相关认证!");
                        Intent certificationIntent = new Intent(getActivity(), WebViewActivity.class);
                        certificationIntent.putExtra("url",URLConstant.CERTIFICATIONCENTER+uid);
                        startActivity(certificationIntent);
                    }else if("0".equals(isBindCard)) {
                        Intent bankCardIntent = new Intent(getActivity(), WebViewActivity.class);
                        bankCardIntent.putExtra("url", URLConstant.BANKCARD + uid);
                        startActivity(bankCardIntent);
                    }
                }

                break;
            case R.id.rl_quest://问题帮助
                MobclickAgent.onEvent(getActivity(),"question");
                // The help and big-loan rows open fixed URLs and need no sign-in.
                Intent helpIntent = new Intent(getActivity(), WebViewActivity.class);
                helpIntent.putExtra("url", URLConstant.HELPCENTER);
                startActivity(helpIntent);
                break;
            case R.id.rl_feedback://意见反馈
                MobclickAgent.onEvent(getActivity(),"feedback");
                if (uid.equals("")){
                    jumpActivity(LoggingStateActivity.class,null);
                }else {
                    jumpActivity(FeedBackActivity.class, null);
                }
                break;
            case R.id.rl_more://更多设置
                jumpActivity(MoreActivity.class, null);
                break;
            case R.id.rl_jk:  //大额借款
                MobclickAgent.onEvent(getActivity(),"bigloan");
                Intent loanintent = new Intent(getActivity(), WebViewActivity.class);
                loanintent.putExtra("url", URLConstant.BIGLOAN);
                startActivity(loanintent);
                break;
        }
    }

    /**
     * Both takePhotos and choosePic set this to 2, so their results share the request-code-2
     * branch of onActivityResult.
     */
    int pictureRequestCode;

    private void takePhotos() {
        // 调用相机拍照
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        pictureRequestCode = 2;
        // Preference file "temp" keeps key "tempName", the name of the last camera file in the
        // external storage root. The next capture uses it to delete the old file, and crop uses it
        // to find this one when the camera returns no intent data.
        SharedPreferences temp = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);
        //删除上一张照片
        ImageUtil.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(), temp.getString("tempName", ""));
        // The name is the current millisecond count plus ".jpg", for example 1234567890123.jpg, so
        // successive captures get distinct names.
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";

        //保存此次为下次删除做准备
        SharedPreferences.Editor editor = temp.edit();
        editor.putString("tempName", fileName);
        // commit writes synchronously, so the name is stored before the camera starts and crop can
        // read it back on return.
        editor.commit();

        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        Uri imageUri = Uri.fromFile(file);
        // With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
        // returning it in the intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        startActivityForResult(openCameraIntent, pictureRequestCode);
    }

    private void choosePic() {
        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pictureRequestCode = 2;
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(openAlbumIntent, pictureRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Code 2 comes from takePhotos and choosePic,
        // and code 3 is the crop request code used by cropImage.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    takePicture();
                    break;
                case 1:
                    choosePicture(data);
                    break;
                case 2:
                    if (crop) {
                        crop(data);
                    } else {
                        cropPicture(data);
                    }
                    break;
                case 3:
                    cropPicture(data);
                    break;
            }
        }
    }


    private void takePicture() {
        try {
            // Decodes a fixed file named image.jpg in the external storage root. If the file is
            // missing or cannot be decoded, execution ends in the catch block's toast.
            String realpath = Environment.getExternalStorageDirectory() + "/image.jpg";
            Bitmap photo = BitmapFactory.decodeFile(realpath);
            // Each side is divided by three with integer division. A 3000x2000 photo becomes
            // 1000x666, about a ninth of the pixels.
            Bitmap scaled = ImageUtil.zoomBitmap(photo, photo.getWidth() / 3, photo.getHeight() / 3);

            // The source is recycled right after scaling; only the scaled copy is used from here on.
            photo.recycle();
            ImageUtil.savePhotoToSDCard(scaled, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
            // insertImage stores the scaled bitmap in the media store and returns a URI string,
            // which the avatar view then loads.
            String uriStr = MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(),
                    scaled, null, null);
            Uri uri = Uri.parse(uriStr);
            sd_head.setImageURI(uri);
            scaled.recycle();
        } catch (Exception e) {
            CusToast.showToast("内存不足，请重试");
            e.printStackTrace();
        }
    }

    private void choosePicture(Intent data) {
        ContentResolver resolver = getActivity().getContentResolver();
        //照片的原始资源地址
        Uri originalUri = data.getData();


        // Decodes the picked image at full size through the content resolver, scales it to a third
        // per side, publishes the copy to the media store and shows it in the avatar.
        try {
            //使用ContentProvider通过URI获取原始图片
            Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
            if (photo != null) {
                Bitmap scaled = ImageUtil.zoomBitmap(photo, photo.getWidth() / 3, photo.getHeight() / 3);
                String uriStr = MediaStore.Images.Media.insertImage(
                        getActivity().getContentResolver(),
                        scaled, null, null);
                // The scaled copy can be recycled before the view update because the view loads from the
                // inserted media-store URI, not from the bitmap.
                scaled.recycle();
                Uri uri = Uri.parse(uriStr);
                sd_head.setImageURI(uri);
            }
            photo.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception shows a toast asking the user to free some memory.
            CusToast.showToast("内存不足，请清理部分内存");
            e.printStackTrace();
        }
    }

    /**
     * Handles the camera or album result. It resolves a file path for the image, uploads it
     * through the presenter, then opens the system crop screen on the same URI and shows that URI
     * in the avatar. A null intent is treated as a camera result, using the file named in the
     * "temp" preferences.
     */
    private void crop(Intent data) {
        // Build.VERSION.SDK is the API level as a string.
        int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        Logger.i("sdkVersion:" + String.valueOf(sdkVersion));
        Logger.i("KITKAT:" + String.valueOf(Build.VERSION_CODES.KITKAT));
        Uri uri = null;
        if (data != null) {
            uri = data.getData();
            String path = null;
            //android 4.4以上
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                path = uri.getPath();
                Logger.w("path:" + path);
                path = ChooiesPicRealPathUtils.getPath_above19(getActivity(), uri);
                Logger.w("path_above19:" + path);

            } else {//android 4.4以下
                path = ChooiesPicRealPathUtils.getFilePath_below19(getActivity(), uri);
            }

            // The upload uses the resolved path of the uncropped image, before the crop screen
            // opens.
            presenter.upLoadHeaderInfo(getActivity(), path);

        } else {
            SharedPreferences temp = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);
            // This is the camera branch: the name saved by takePhotos locates the captured file,
            // and the upload runs only if that file exists.
            fileName = temp.getString("tempName", "");
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            uri = Uri.fromFile(file);
            if (file != null && file.exists() && !file.getAbsoluteFile().equals("")) {

                presenter.upLoadHeaderInfo(getActivity(), file.getAbsolutePath());
            }
        }
        // 裁剪图片
        cropImage(uri, 300, 300, 3);
        // The avatar shows the uncropped source right away, without waiting for the crop result.
        sd_head.setImageURI(uri);
        ChooiesPicRealPathUtils.getPath_above19(getActivity(), uri);
        Logger.d("裁剪后的路径");


    }

    /**
     * Holds the name of the last camera file, read from preferences in crop's camera branch.
     */
    String fileName;


    /**
     * Handles a crop result. It first tries to decode a file at the returned URI's path, then
     * falls back to the bitmap in the "data" extra that cropImage asks for through return-data.
     * The fallback bitmap is compressed, saved under a timestamp name in the external storage root
     * and inserted into the media store.
     */
    private void cropPicture(Intent data) {
        Uri selectedImage = data.getData();

        Bitmap photo = null;

        if (selectedImage != null) {
            photo = BitmapFactory.decodeFile(selectedImage.getPath());
        }
        if (photo == null) {
            Bundle extra = data.getExtras();
            if (extra != null) {
                photo = (Bitmap) extra.get("data");
                ImageUtil.compressImage(photo);
                ImageUtil.savePhotoToSDCard(photo, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));

                String uriStr = MediaStore.Images.Media.insertImage(
                        getActivity().getContentResolver(),
                        photo, null, null);
                Uri uri = Uri.parse(uriStr);
            }
        }
        // The bitmap is released at the end, whichever source supplied it. If neither source gave
        // one, photo stays null and nothing is released.
        if (photo != null) {
            photo.recycle();
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // Uses an implicit crop action that some camera or gallery apps handle. aspectX and
        // aspectY of 1 force a square, outputX and outputY set the size in pixels, and return-data
        // puts the bitmap in the result extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        getActivity().startActivityForResult(intent, requestCode);
    }

    /*权限申请的回调*/
    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        // AndPermission calls this after a grant. Codes 0 and 1 resume the camera or album flow
        // that asked, and other codes are ignored.
        switch (requestCode) {
            case 0:
                takePhotos();
                break;
            case 1:
                choosePic();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        switch (requestCode) {
            case 0:
                CusToast.showToast("授权失败，请重试");
                break;
            case 1:
                CusToast.showToast("授权失败，请重试");
                break;
            default:
                break;
        }
        // If the user chose never to be asked again, a dialog offers to open the app settings,
        // using request code 0.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            AndPermission.defaultSettingDialog(this, 0).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The id is reread on every resume, so a login or logout elsewhere shows when the tab
        // returns.
        uid = SharedPreferencesUtils.getString(getActivity(), "userId", "");
        if (TextUtils.isEmpty(uid)) {
            tv_name.setVisibility(View.GONE);
            tv_userphone.setVisibility(View.GONE);
            sb_login.setVisibility(View.VISIBLE);
            sd_head.setImageResource(R.drawable.head_default);
            sb_login.setOnClickListener(this);
        } else {
            // Signed in: profile info arrives later through showMyInfo, and only then are the phone
            // and card state filled in.
            presenter.getMyInfo(getActivity());
            tv_name.setVisibility(View.GONE);
            tv_userphone.setVisibility(View.VISIBLE);
            sb_login.setVisibility(View.GONE);
            // The avatar listener that opens the photo sheet is attached only in this signed-in
            // branch.
            sd_head.setOnClickListener(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 把结果回调方法交给AndPermission处理。
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void showMyInfo(PersonBean.DataBean info) {
        if (info != null) {
            if (info.getIcon() != null) {
                sd_head.setImageURI(info.getIcon());
            }
            tv_userphone.setText(info.getMobilePhoneALittle());
            if (!TextUtils.isEmpty(info.getIsBindCard())){
                isBindCard=info.getIsBindCard();
            }
        }
    }
}
