/*
 * Shows a user's students in a list and an optional center announcement, and on the first app
 * launch encrypts old audio files into internal storage. When the activity is created, the
 * fragment queues a GET for the user's students on a shared Volley queue. Its success queues a
 * second GET for the center's notes and fills the list, while a 401 triggers one token renewal by
 * form POST and then repeats the student request. A single non-cancelable progress dialog spans
 * these requests and the background encryption task. Taps on a student, the music area or
 * read-more open child fragments through MainActivity.
 */
package com.dorbenix.android.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.android.Adapter.Student_Adapter;
import com.dorbenix.android.MainActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.Student_Detail;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.FileCrypto;
import com.dorbenix.android.utils.GetDirectoryPath;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;
import com.dorbenix.android.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Student_Fragment extends Fragment implements View.OnClickListener {
    List<Student_Detail> Student_Detail;
    Student_Adapter adapter = null;
    ProgressDialog Dialog;
    TextView header_announcement;
    RelativeLayout relativelayout;
    TextView tv_Announcements;
    RelativeLayout relativelayoutmusic;
    Store_pref mStore_pref;
    /**
     * Full announcement text, set by the notes response; until that arrives it is null, and
     * read-more passes null.
     */
    String annouce;
    RelativeLayout relative;
    TextView txt_readmore;
    /**
     * This static queue is created for the first request and serves every later one.
     */
    public static RequestQueue mRequestQueue;
    ConnectionDetector mConnectionDetector;
    GetDirectoryPath directoryPath;
    FileCrypto mFileCrypto;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.home_fragment, container, false);
        Log.e("onCreateView", getActivity().getLocalClassName());
        Log.e("Fragment Count on student main", getActivity().getFragmentManager().getBackStackEntryCount() + "-");
        directoryPath = new GetDirectoryPath();
        // Initialization must run before the first-launch check below, which reads mStore_pref,
        // and before any listener touches the dialog.
        Initialization();
        Bind_view(rootview);

        // The flag is cleared only in the task's onPostExecute, so a cancelled run is tried again
        // on the next launch.
        if (mStore_pref.getFirstTimeAppLaunch()) {


            Log.e("start encrpting All", "Music files");


            new checkIfUnEncryptedTrackListAvailableOnSdCard().execute();

        }


        txt_readmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before the child fragment loads, as in the student item click.
                MainActivity.student_flag = false;


                Read_announcement_Fragment mH = new Read_announcement_Fragment();
                Bundle b = new Bundle();
                // The child reads the full text under the key announ.
                b.putString("announ", annouce);
                ((MainActivity) getActivity()).loadChildFragment(mH, b);

            }
        });
        return rootview;

    }
    /**
     * Encrypts each file with the stored Base64 key and writes the result into mDirectory under
     * the name Util.getFileNameFromURL derives from the source path. Each file has its own try, so
     * a failed read, encryption or write is logged and the loop moves on to the next file.
     */
    private void encryptAllAudioFiles(ArrayList<File> mPaths, File mDirectory)
    {
        for (int i = 0; i < mPaths.size(); i++) {

            try {
                Log.i("Encrpting", mPaths.get(i).getAbsolutePath());

                // The key is decoded again for every file; a stored value that is not valid Base64
                // makes decode throw, and the generic catch logs it for that file.
                byte[] mkey = Base64.decode(mStore_pref.get_key(), Base64.DEFAULT);

                byte[] outPutbytes = mFileCrypto.encryptAudioFile(mkey,
                        mFileCrypto.getAudioFileAsByteArray(mPaths.get(i)));

                // Because FileOutputStream is opened without append, a file of the same name
                // already in the output directory is overwritten.
                String newFilePathPath = mDirectory.getAbsolutePath() + File.separator + Util.getFileNameFromURL(mPaths.get(i).getAbsolutePath());

                Log.i("new file path", newFilePathPath);

                FileOutputStream fos = new FileOutputStream(newFilePathPath);
                // The finally closes the stream even when write fails, and that failure then skips
                // the delete below.
                try {
                    fos.write(outPutbytes);
                } finally {
                    fos.close();
                }

                // The original goes only once its encrypted copy is written; a failed one stays.
                mPaths.get(i).delete();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds the helpers from the hosting activity; the dialog cannot be closed by the user, so
     * only the dismiss calls in the listeners and task close it.
     */
    private void Initialization() {
        mConnectionDetector = new ConnectionDetector(getActivity());
        mStore_pref = new Store_pref(getActivity());
        Dialog = new ProgressDialog(getActivity(), R.style.Progress_Dailog_Theme);
        Dialog.setCancelable(false);
        Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }


    /**
     * Hides the announcement header and box until the notes response decides. relativelayout and
     * relative both hold R.id.relative, which the CutPasteId suppression covers.
     */
    @SuppressLint("CutPasteId")
    private void Bind_view(View v) {
        Log.e("bindview", getActivity().getLocalClassName());
        list_student = v.findViewById(R.id.list_student);

        header_announcement = v.findViewById(R.id.header_announcement);
        tv_Announcements = v.findViewById(R.id.txt_announcement);
        relativelayout = v.findViewById(R.id.relative);
        relativelayoutmusic = v.findViewById(R.id.relativelayoutmusic);
        txt_readmore = v.findViewById(R.id.txt_readmore);
        relative = v.findViewById(R.id.relative);

        header_announcement.setVisibility(View.GONE);
        relativelayout.setVisibility(View.GONE);
        // Only this view is wired to the fragment's own onClick.
        relativelayoutmusic.setOnClickListener(this);


        // Positions index into mArraylist, which exists only after the student response has been
        // parsed into the adapter.
        list_student.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                MainActivity.student_flag = false;
                Bundle bundle = new Bundle();
                bundle.putString("Student_ID", mArraylist.get(position).StudentId);
                // The name is first name, a space, then last name; for example Ana and Lee give
                // "Ana Lee". It is both passed on and stored as the current student name.
                bundle.putString("Student_Name", mArraylist.get(position).FirstName + " " + mArraylist.get(position).LastName);
                mStore_pref.set_student_name(mArraylist.get(position).FirstName + " " + mArraylist.get(position).LastName);

                Student_Class_List_Fragment mH = new Student_Class_List_Fragment();
                ((MainActivity) getActivity()).loadChildFragment(mH, bundle);

            }
        });
    }

    ArrayList<Student_Detail> mArraylist;
    ListView list_student;
    /**
     * Allows one token renewal per load: it is reset in onActivityCreated and set by the first
     * 401.
     */
    boolean token_renewed;


    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        Log.e("onactivity created", getActivity().getLocalClassName());
        // Without a connection no request is queued, the dialog is not shown by this method, and
        // the list stays empty.
        if (mConnectionDetector.isConnectingToInternet()) {
            Dialog.show();
            token_renewed = false;

            Log.i("students/getallforuser", getString(R.string.webservice_url) + "students/getallforuser?userid=" + mStore_pref.get_user_id());
            // The queue is built from the first activity that reaches here and reused by every
            // later instance. The listeners and get_new_token add to it without a null check, so
            // they rely on this line having run.
            if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
            // The stored access token goes with the request; after renewal the same URL is built
            // again with the new token.
            My_TMC_Request request = new My_TMC_Request(Request.Method.GET, getString(R.string.webservice_url) + "students/getallforuser?userid=" + mStore_pref.get_user_id(), Get_student_request_SuccessListener(), Get_student_request_ErrorListener(), mStore_pref.get_access_token());


            mRequestQueue.add(request);
        } else {
            mConnectionDetector.show_alert();
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("onattach", activity.getLocalClassName());
    }

    // Get student list and set to listview
    private Response.Listener<String> Get_student_request_SuccessListener() {
        // Volley delivers this on the main thread, so touching views here is allowed.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String responce) {
                try {
                    Dialog.dismiss();
                    // The notes request is queued before the body is parsed, so it runs even if
                    // parsing below fails.
                    My_TMC_Request request = new My_TMC_Request(Request.Method.GET, getString(R.string.webservice_url) + "center/studentnotes?centerId=" + mStore_pref.get_center_id() + "", Get_announcement_request_SuccessListener(), Get_announcement_request_ErrorListener(), mStore_pref.get_access_token());

                    mRequestQueue.add(request);

                    Gson gson = new GsonBuilder().create();
                    // Gson maps the JSON array to Student_Detail objects. A body that is not such
                    // an array throws, is logged, and leaves the earlier list and adapter in
                    // place.
                    Collection<Student_Detail> enums = gson.fromJson(responce, new TypeToken<Collection<Student_Detail>>() {}.getType());
                    mArraylist = new ArrayList<Student_Detail>();
                    mArraylist.addAll(enums);
                    adapter = new Student_Adapter(getActivity(), mArraylist);
                    list_student.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


        };


    }

    /**
     * A failure without networkResponse, such as a timeout, always takes the dismiss branch.
     */
    private Response.ErrorListener Get_student_request_ErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

                try {

                    // A first 401 starts a token renewal and leaves the dialog showing. The retried
                    // student request then dismisses it when it succeeds; a second 401 does too.
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401 && !token_renewed) {
                        Log.e("401 match", "renew token");
                        token_renewed = true;
                        get_new_token();
                    } else {
                        Dialog.dismiss();
                    }
                } catch (Exception e) {
                    error.printStackTrace();
                }
            }
        };


    }

    /**
     * An empty value or the text null hides the header and box. A note longer than 100 characters
     * shows its first 100 with read-more; any other note is shown whole.
     */
    private Response.Listener<String> Get_announcement_request_SuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Dialog.dismiss();
                    Log.i("Get_announcement_request_SuccessListener", "responce");
                    // A body that is not a JSON object, or that lacks StudentsNotes, throws
                    // JSONException and leaves the views as Bind_view set them.
                    JSONObject json = new JSONObject(response);
                    if ((json.getString("StudentsNotes").equals("")) || (json.getString("StudentsNotes").equals("null"))) {

                        relativelayout.setVisibility(View.GONE);
                        header_announcement.setVisibility(View.GONE);
                    } else {
                        // For a 150-character note, substring(0, 100) shows characters 0 to 99 and
                        // annouce keeps all 150 for the read-more screen; a note of exactly 100
                        // characters takes the else branch.
                        if (json.getString("StudentsNotes").length() > 100) {
                            header_announcement.setVisibility(View.VISIBLE);
                            relativelayout.setVisibility(View.VISIBLE);
                            txt_readmore.setVisibility(View.VISIBLE);
                            annouce = json.getString("StudentsNotes");


                            String Title = json.getString("StudentsNotes").substring(0, 100);
                            tv_Announcements.setText(Title);


                        } else {
                            header_announcement.setVisibility(View.VISIBLE);
                            relativelayout.setVisibility(View.VISIBLE);
                            // txt_readmore visibility is not set here, so it stays as the layout
                            // or an earlier long note left it.
                            annouce = json.getString("StudentsNotes");
                            tv_Announcements.setText(annouce);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        };


    }

    /**
     * On failure the announcement views stay hidden, as Bind_view left them.
     */
    private Response.ErrorListener Get_announcement_request_ErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("get_announce_err", "" + error);
                error.printStackTrace();
                Dialog.dismiss();
            }
        };


    }


    @Override
    public void onClick(View v) {
        if (v == relativelayoutmusic) {
            ((MainActivity) getActivity()).loadChildFragment(new Music_Fragment(), null);
        }

    }

    /**
     * Runs the one-time migration off the main thread. It collects old audio files through
     * FileCrypto, encrypts them into the internal directory, tries to remove the old directory,
     * and when done clears the first-launch flag.
     */
    public class checkIfUnEncryptedTrackListAvailableOnSdCard extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shared with the student request, so it is shown only when not already
            // up, and whichever finishes first dismisses it.
            if(!Dialog.isShowing())
                Dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mFileCrypto = new FileCrypto();
            ArrayList<File> mFiles = new ArrayList<>();

            // With no old files nothing is written, and onPostExecute still clears the
            // first-launch flag.
            mFiles.addAll(mFileCrypto.getAllOldFilesFromSdCard(getActivity()));

            if (mFiles.size() > 0) {
                File mOutPutDirectoryPath = directoryPath.getInternalDirectoryPath(getActivity());
                File mOutPutTempDirectoryPath = directoryPath.getInternalDirectoryPath_Temp(getActivity());

                // Both internal directories are created before any file is written.
                if (!mOutPutDirectoryPath.exists())
                    mOutPutDirectoryPath.mkdirs();

                if (!mOutPutTempDirectoryPath.exists())
                    mOutPutTempDirectoryPath.mkdirs();

                encryptAllAudioFiles(mFiles, mOutPutDirectoryPath);

                File mOldDirectoryPath = new GetDirectoryPath().getOldDirectoryPath(getActivity());

                // Remove the old folder once all in it is encrypted; it stays while anything is left
                mOldDirectoryPath.delete();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if(Dialog.isShowing())
                Dialog.dismiss();


            Log.e("cancel encrpting All", "Music files");
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(Dialog.isShowing())
                Dialog.dismiss();

            // Cleared after every completed run, even if some files failed to encrypt, so the
            // migration is not retried.
            mStore_pref.setFirstTimeAppLaunch(false);
            Log.e("Stop encrpting All", "Music files");
        }
    }


    /**
     * Requests a new access token by form POST, stores the access_token field from the reply and
     * repeats the student request with it. The callbacks use the local Store_pref created here.
     */
    private void get_new_token() {
        final Store_pref mStore_pref = new Store_pref(getActivity());

        StringRequest postRequest = new StringRequest(
                Request.Method.POST, getString(R.string.access_token_url),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // optString gives an empty string if the field is absent, and that
                            // empty token is stored and used in the retry.
                            mStore_pref.set_access_token(json.optString("access_token"));


                            // The retry uses the same listeners. token_renewed is set, so another
                            // 401 only closes the dialog.
                            My_TMC_Request request = new My_TMC_Request(Request.Method.GET, getString(R.string.webservice_url) + "students/getallforuser?userid=" + mStore_pref.get_user_id() + "", Get_student_request_SuccessListener(), Get_student_request_ErrorListener(), mStore_pref.get_access_token());

                            mRequestQueue.add(request);
                        } catch (JSONException e) {

                            e.printStackTrace();
                            // A parse failure ends the load here, so the dialog is closed.
                            Dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("new token_rquest err", "Error during request");
                        error.printStackTrace();
                        Dialog.dismiss();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", "YOUR_CLIENT_ID");
                params.put("client_secret", "YOUR_CLIENT_SECRET");

                return params;
            }
        };
        mRequestQueue.add(postRequest);
    }


}
