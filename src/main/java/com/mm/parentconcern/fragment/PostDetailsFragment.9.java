package com.mm.parentconcern.fragment;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import java.util.ArrayList;
import org.json.JSONObject;

public class PostDetailsFragment extends TagsBaseFragment {

    private PopupWindow otherReportPopup;
    private PopupWindow reportSubmitPopup;
    private PopupWindow afterReportSubmitPopup;

    private ArrayList<String> otherReportList;
    private Post post;
    private String reportStr;

    private boolean isBlocked;

    private User currentUser;
    private int position;

    FetchObjectListener reportPostListener;
    private final FetchObjectListener reportUserListener;
    private TextView cancelBtn;

    private void reportUserSubmitPopup() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_report_user_submit, null);
            // Dismissing an earlier instance runs its dismiss listener, which clears reportStr and
            // isBlocked, so each opening starts with no reason selected.
            if (reportSubmitPopup != null) {
                reportSubmitPopup.dismiss();
            }
            reportSubmitPopup = new PopupWindow(getActivity());
            reportSubmitPopup.setContentView(popupView);
            // Width and height both match the parent, so the layout covers the screen and acts as
            // its own dimmed backdrop.
            reportSubmitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setFocusable(true);
            reportSubmitPopup.setOutsideTouchable(false);
            // A background drawable is set so the popup window draws its content over a
            // transparent backdrop instead of the default frame.
            reportSubmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            reportSubmitPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            TextView fakeAccountBtn = popupView.findViewById(R.id.fakeAccountBtn);
            TextView fakeNameBtn = popupView.findViewById(R.id.fakeNameBtn);
            TextView inappropriatePostBtn = popupView.findViewById(R.id.inappropriatePostBtn);
            TextView harrasmentBtn = popupView.findViewById(R.id.harrasmentBtn);
            TextView somethingElseBtn = popupView.findViewById(R.id.somethingElseBtn);
            RelativeLayout submitBtn = popupView.findViewById(R.id.submitBtn);
            TextView cancelBtn = popupView.findViewById(R.id.cancelBtn);
            RelativeLayout reportSubmitPopupView = popupView.findViewById(R.id.reportSubmitPopupView);

            // Closing the popup clears the chosen reason and the block choice
            reportSubmitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        reportStr = "";
                        isBlocked = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // The five reason buttons act as one single-choice group: each handler highlights its
            // own button and resets the other four, so adding a reason means updating every
            // handler.
            fakeAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The server receives the visible, trimmed button label as the reason, so
                        // changing the label text changes the reported reason.
                        reportStr = fakeAccountBtn.getText().toString().trim();
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.azul));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            fakeNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = fakeNameBtn.getText().toString().trim();
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.azul));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            inappropriatePostBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = inappropriatePostBtn.getText().toString().trim();
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.azul));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            harrasmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = harrasmentBtn.getText().toString().trim();
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.azul));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            somethingElseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = somethingElseBtn.getText().toString().trim();
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.azul));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Reports the creator of the shown post, so post and its creator must be set before
            // this button is tapped.
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty reason means no option was tapped since the popup opened or was
                        // last dismissed; nothing is sent and the user gets a toast instead.
                        if (!reportStr.isEmpty()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userId", currentUser.getUserId());
                            jsonObject.put("reportUserId", post.getCreatedBy().getUserId());
                            jsonObject.put("reason", reportStr);
                            // The popup is closed right after the request is queued, without
                            // waiting for the response in reportUserListener.
                            new PhpApiRequest().request(getActivity(), jsonObject, reportUserListener,
                                    "User/reportUser", "repUsr");
                            if (reportSubmitPopup != null) {
                                reportSubmitPopup.dismiss();
                            }
                        } else {
                            Utils.displayToast(getActivity(), "Please select a reason.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The content fills the whole screen and outside touches are off, so a tap on this
            // root view acts as the backdrop tap that closes the popup.
            reportSubmitPopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void otherReportPopup() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_other_report, null);
            // Dismissing the previous popup runs its dismiss listener, so reportStr and isBlocked
            // are already reset before the new popup is built and the checkbox reads isBlocked
            // below.
            if (otherReportPopup != null) {
                otherReportPopup.dismiss();
            }
            otherReportPopup = new PopupWindow(getActivity());
            otherReportPopup.setContentView(popupView);
            otherReportPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            otherReportPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            otherReportPopup.setFocusable(true);
            otherReportPopup.setOutsideTouchable(false);
            otherReportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            otherReportPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            RelativeLayout otherReportView = popupView.findViewById(R.id.otherReportView);
            RecyclerView otherReportRv = popupView.findViewById(R.id.otherReportRv);
            CheckBox blockBox = popupView.findViewById(R.id.blockBox);
            RelativeLayout submitBtn = popupView.findViewById(R.id.submitBtn);
            TextView cancelBtn = popupView.findViewById(R.id.cancelBtn);


            if (post != null) {
                if (post.getCreatedBy() != null) {
                    // The label names the post's creator and is set only when both the post and
                    // its creator exist; otherwise the layout's text stays.
                    blockBox.setText("Block " + post.getCreatedBy().getFirstName());
                }
            }
            // Shows the stored choice, which the dismiss above has just reset to false on every
            // reopening.
            blockBox.setChecked(isBlocked);
            blockBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        // Only the stored flag changes here; it is cleared again when the popup is
                        // dismissed.
                        isBlocked = isChecked;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (otherReportPopup != null) {
                            otherReportPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The reason comes only from tapping a list cell, and it is cleared
                        // whenever this popup closes.
                        if (!reportStr.isEmpty()) {
                            // The post report sends the stored encoded user id, while the user
                            // report sends currentUser's id.
                            String encUserId = GlobalDataService.getInstance().getEncUserId();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userId", encUserId);
                            jsonObject.put("feedId", post.getPostId());
                            jsonObject.put("feedType", "post");
                            jsonObject.put("reason", reportStr);
                            jsonObject.put("block", false);
                            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
                            jsonObject.put("deviceType", "android");
                            jsonObject.put("title", post.getTitle());
                            jsonObject.put("imageUrl", post.getImageUrl());

                            // The popup closes as soon as the request is queued; the outcome is
                            // handled by reportPostListener.
                            new PhpApiRequest().request(getActivity(), jsonObject, reportPostListener,
                                    "Postchat/blockPostCreator", "bokotrao");
                            if (otherReportPopup != null) {
                                otherReportPopup.dismiss();
                            }
                        } else {
                            Utils.displayToast(getActivity(), "Please select a reason.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The root view fills the screen, so tapping it outside the inner controls closes the
            // popup.
            otherReportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (otherReportPopup != null) {
                            otherReportPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Closing the popup clears the chosen reason and the block choice
            otherReportPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        reportStr = "";
                        isBlocked = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // A row-direction flexbox lets reason cells of different text widths wrap onto new
            // lines, starting from the left.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            otherReportRv.setLayoutManager(flexboxLayoutManager);
            int spanCount = 2;
            int spacing = getResources().getInteger(R.integer.grid_item_space);
            boolean includeEdge = true;
            // The spacing decoration is given two columns and edge spacing; the flexbox manager
            // itself sets no fixed column count.
            otherReportRv.addItemDecoration(new Utils.GridSpacingItemDecoration(spanCount, spacing, includeEdge));
            // A local adapter that shows otherReportList as a single-choice list and writes the
            // chosen item into reportStr.
            class OtherReportListAdapter extends RecyclerView.Adapter<OtherReportListAdapter.OtherReportViewHolder> {

                @NonNull
                @Override
                public OtherReportViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                    View itemView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.popup_other_report_cell_new, viewGroup, false);
                    return new OtherReportViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(@NonNull OtherReportViewHolder holder, int position) {
                    try {
                        // The bound position is kept as a tag on the reason view, under the view's
                        // own id as key.
                        holder.reportReason.setTag(R.id.reportReason, position);
                        holder.reportReason.setText(otherReportList.get(position));

                        // Only the cell at clickPosition is highlighted; every other cell is reset
                        // because recycled views may still carry the old selection style.
                        if (position == clickPosition) {
                            holder.reportReason.setTextColor(getResources().getColor(R.color.azul));
                            holder.reportReason.setBackgroundResource(R.drawable.report_selected_bg);
                        } else {
                            holder.reportReason.setTextColor(getResources().getColor(R.color.white));
                            holder.reportReason.setBackgroundResource(R.drawable.report_unselected_bg);
                        }

                        holder.reportReason.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The listener is rebuilt on every bind, so the captured
                                    // position is current for the cell as it was last bound.
                                    clickPosition = position;
                                    reportStr = otherReportList.get(position);
                                    // A full refresh rebinds every cell, which moves the highlight
                                    // from the old selection to the new one.
                                    notifyDataSetChanged();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * -1 means no cell is selected yet; a new adapter is made on each opening, so the
                 * highlight starts cleared along with reportStr.
                 */
                private int clickPosition = -1;

                @Override
                public int getItemCount() {
                    // Reads the list on every layout pass, so otherReportList must be set before
                    // the popup is shown.
                    return otherReportList.size();
                }

                class OtherReportViewHolder extends RecyclerView.ViewHolder {
                    private final TextView reportReason;

                    OtherReportViewHolder(@NonNull View itemView) {
                        super(itemView);
                        reportReason = itemView.findViewById(R.id.reportReason);
                    }
                }
            }
            otherReportRv.setAdapter(new OtherReportListAdapter());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void afterReportSubmitPopup() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_after_report_submit, null);
            // Only one confirmation popup is kept; an earlier one is closed before its field is
            // replaced.
            if (afterReportSubmitPopup != null) {
                afterReportSubmitPopup.dismiss();
            }
            afterReportSubmitPopup = new PopupWindow(getActivity());
            afterReportSubmitPopup.setContentView(popupView);
            afterReportSubmitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            afterReportSubmitPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            afterReportSubmitPopup.setFocusable(true);
            afterReportSubmitPopup.setOutsideTouchable(false);
            afterReportSubmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            afterReportSubmitPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            RelativeLayout afterReportSubmitLayout = popupView.findViewById(R.id.afterReportSubmitView);

            // A tap anywhere on the full-screen layout closes the confirmation.
            afterReportSubmitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (afterReportSubmitPopup != null) {
                            afterReportSubmitPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
