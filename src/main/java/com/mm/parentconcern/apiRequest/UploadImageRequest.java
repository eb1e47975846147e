/*
 * Uploads one image file to the uploadUserImage endpoint as a hand-built multipart/form-data POST
 * on an AsyncTask background thread. doInBackground writes a metadata part header, the file part
 * headers, the raw file bytes and a closing boundary. It then reads the whole reply as text and
 * stores the returned userImageUrl in the imageUrl field. onPostExecute passes that field to the
 * listener on the main thread, while failures call onUploadFailure directly from the background
 * thread.
 */
package com.mm.parentconcern.apiRequest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.UploadImageListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class UploadImageRequest extends AsyncTask<Void, Void, Boolean>{
    private Context context;
    UploadImageListener listener;
    private File file;
    private HttpEntity entity;
    private HttpResponse response;
    private long  profile_id;
    private String imageUrl;
    /**
     * The context is kept so that doInBackground can read the base_url_Image resource.
     */
    public UploadImageRequest(Context context,File file,UploadImageListener listener)
    {
        this.context=context;
        this.file=file;
        this.listener=listener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        JSONObject jsonObject = new JSONObject();
        String jsonString = jsonObject.toString();
        // setFollowRedirects is a static switch on HttpURLConnection, so turning it off affects
        // every connection the process opens afterwards, not only this one.
        HttpURLConnection.setFollowRedirects(false);
        HttpURLConnection con = null ;

        try
        {
            String url=context.getResources().getString(R.string.base_url_Image)+"user/uploadUserImage";

            URL urlObj = new URL(url);
            HttpURLConnection.setFollowRedirects(false);

            String fileName = file.getName();

            con = (HttpURLConnection)    urlObj.openConnection();
            con.setRequestMethod("POST");
            final String PREFIX = "--";
            final String BOUNDARY = "---------------------------boundary";
            final String NEWLINE = "\r\n";
            final String CONTENT_DISPOSITION = "Content-Disposition: form-data;";
            // CR_LF is the closing delimiter written after the file bytes: a newline, "--", the
            // boundary, "--" and a newline.
            final String CR_LF = NEWLINE + "--" + BOUNDARY + "--" + NEWLINE;
            final String CONTENT_TYPE = "multipart/form-data; " + "boundary=" + BOUNDARY;
            con.setRequestProperty("Content-Type", CONTENT_TYPE);
            con.setDoOutput(true);

            String fileHeader1 = PREFIX + BOUNDARY + NEWLINE + CONTENT_DISPOSITION
                    + " name=\"userImage\"; filename=" + "\"" + fileName
                    + "\"" + NEWLINE + "Content-Type: application/octet-stream"
                    + NEWLINE + "Content-Transfer-Encoding: binary" + NEWLINE;

            // fileLength counts the file bytes plus the closing delimiter, because both are
            // written after stringData.
            long fileLength=file.length() + CR_LF.length();
             String fileHeader2="Content-length: " + fileLength + NEWLINE;
            String fileHeader = fileHeader1 + fileHeader2
                    + NEWLINE ;

            // stringData is everything sent before the file bytes: the metadata part header, three
            // newlines, then the file part's boundary and headers.
            String stringData = PREFIX + BOUNDARY + NEWLINE + CONTENT_DISPOSITION
                    + " name=\"metadata\"" + NEWLINE + NEWLINE + NEWLINE + fileHeader;

            // The total is stringData.length() + file.length() + CR_LF.length(). It must equal the
            // bytes actually written, since fixed-length streaming mode makes the connection fail
            // on a body of any other size. The int cast limits uploads to under 2 GB.
            long requestLength = stringData.length() + fileLength;
            con.setRequestProperty("Content-length", "" + requestLength) ;
            con.setFixedLengthStreamingMode((int) requestLength);
            con.connect();

            // writeBytes emits one byte per char, which is why character lengths are used as byte
            // counts above.
            DataOutputStream os = new DataOutputStream(con.getOutputStream());
            os.writeBytes(stringData) ;
            os.flush() ;
            byte[] buffer = new byte[1024] ;
            int c;
            InputStream in = new BufferedInputStream(new FileInputStream(file)) ;

            // The file is copied in chunks of up to 1024 bytes, and each chunk is flushed as it is
            // written.
            while ((c = in.read(buffer)) != -1) {
                os.write(buffer, 0, c) ;
                os.flush() ;
            }
            os.writeBytes(CR_LF) ;
            os.flush() ;
            os.close() ;

            // getInputStream throws for error statuses, which lands in the catch below. Reply
            // lines are joined without separators, which does not affect JSON parsing.
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String responseString=   sb.toString();
            Log.d("GUMGUM",responseString);
            if(responseString!=null)
            {
                JSONObject responseJson=new JSONObject(responseString);
                // The reply must hold a "response" object with a "userImageUrl" string; any other
                // shape throws JSONException and is reported as a failure.
                imageUrl=responseJson.getJSONObject("response").getString("userImageUrl");
            }else{
                if(listener!=null)
                    listener.onUploadFailure("Error occurred! ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            if(listener!=null)
                listener.onUploadFailure("Error occurred! ");

        }finally {
            if (con != null) {
                con.disconnect();
            }
        }

        // Success is signalled through imageUrl rather than through the returned value, which is
        // true on every path.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(listener!=null)
            listener.onUploadComplete(imageUrl);

    }
}
