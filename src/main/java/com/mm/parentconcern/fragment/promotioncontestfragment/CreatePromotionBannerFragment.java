package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.Promotion;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * First step of creating a promotion: its banner (picked from the gallery and uploaded as multipart
 * to base_url_Image + "LYKPromotion/promotionImageUpload"), name and description. Next goes on to
 * the dates step (CreatePromotionDateFragment) with the new Promotion.
 */
public class CreatePromotionBannerFragment extends TagsBaseFragment {

    private static final int PICK_IMAGE = 1;
    private static final String BOUNDARY = "*****";
    private static final String CRLF = "\r\n";

    private ImageView bannerImage;
    private EditText promotionName, promotionDescription;
    private TextView errorText;
    private String imageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_create_promotion_banner, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        bannerImage = mView.findViewById(R.id.bannerImage);
        promotionName = mView.findViewById(R.id.promotionName);
        promotionDescription = mView.findViewById(R.id.promotionDescription);
        errorText = mView.findViewById(R.id.errorText);
        mView.findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }
        });
        mView.findViewById(R.id.addBannerImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        mView.findViewById(R.id.nextBtn).setOnClickListener(nextBtnListener);
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            bannerImage.setImageURI(uri);
            TagsActivity.showLoader(true);
            final Activity activity = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String url = upload(uri);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TagsActivity.showLoader(false);
                            if (getActivity() == null) return;
                            imageUrl = url;
                            if (url == null) {
                                errorText.setText(R.string.upload_error);
                            } else {
                                errorText.setText("");
                                Glide.with(CreatePromotionBannerFragment.this).load(url).into(bannerImage);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /** Sends the picked image as "promotionImage" and returns the response's details.ImageUrl. */
    private String upload(Uri uri) {
        HttpURLConnection httpConn = null;
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) bytes.write(buffer, 0, read);
            in.close();
            URL url = new URL(getResources().getString(R.string.base_url_Image) + "LYKPromotion/promotionImageUpload");
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setDoOutput(true);
            httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = httpConn.getOutputStream();
            out.write(("--" + BOUNDARY + CRLF
                    + "Content-Disposition: form-data; name=\"promotionImage\"; filename=\"banner.jpg\"" + CRLF
                    + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes());
            out.write(bytes.toByteArray());
            out.write((CRLF + "--" + BOUNDARY + "--" + CRLF).getBytes());
            out.close();
            InputStream responseStream = httpConn.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            while ((read = responseStream.read(buffer)) != -1) response.write(buffer, 0, read);
            responseStream.close();
            JSONObject json = new JSONObject(response.toString());
            JSONObject details = json.getJSONObject("response").getJSONObject("details");
            String imageUrl = details.getString("ImageUrl");
            return imageUrl.startsWith("http") ? imageUrl : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (httpConn != null) httpConn.disconnect();
        }
    }

    private final View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftKeyBoard();
            String name = promotionName.getText().toString().trim();
            if (name.isEmpty()) {
                errorText.setText(R.string.promotion_enter_name);
                return;
            }
            if (imageUrl == null) {
                errorText.setText(R.string.promotion_upload_image);
                return;
            }
            errorText.setText("");
            Promotion promotion = new Promotion();
            promotion.setPromotionName(name);
            promotion.setPromotionDescription(promotionDescription.getText().toString().trim());
            promotion.setPromotionImage(imageUrl);
            CreatePromotionDateFragment dateFragment = new CreatePromotionDateFragment();
            dateFragment.setPromotion(promotion);
            TagsActivity.pushFragmentStatic(dateFragment, false, true, null);
        }
    };
}
