package com.mm.parentconcern;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.fragment.UpdateProfileFragment;
import com.mm.parentconcern.model.CollegeInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Binds each CollegeInfo in the caller's list to an editable row. Edits are written straight back
 * into that same list object, so the owning fragment reads them from its list without a separate
 * save step.
 */
public class AddCollegeAdapter extends RecyclerView.Adapter<AddCollegeAdapter.ViewHolder> {
    private ArrayList<CollegeInfo> collegeList;
    private UpdateProfileFragment mContext;
    /**
     * One Calendar is shared by every row, so each date picker opens on the date last chosen in
     * any row, not on the row's own stored date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    String collegeNameStr;
    public AddCollegeAdapter(ArrayList<CollegeInfo> collegeList, UpdateProfileFragment mContext) {
        this.collegeList = collegeList;
        this.mContext = mContext;
    }

    @Override
    public AddCollegeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_add_college, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddCollegeAdapter.ViewHolder holder, int position) {
        try {
            CollegeInfo mCollege = collegeList.get(position);

            // A null entry is skipped, so a recycled row keeps the text and listeners from
            // whatever it showed before.
            if (mCollege != null) {
                holder.showCollege(mCollege);
                holder.saveCollege(mCollege, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        Log.d("collegeList", "getItemCount: " + collegeList.size());
        return collegeList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView startDate;
        private ImageView closeBtn;
        private TextView endDate;
        private EditText collegeName;
        private RelativeLayout startDateBox;
        private RelativeLayout endDateBox;

        public ViewHolder(View itemView) {
            super(itemView);
            startDate = (TextView) itemView.findViewById(R.id.startDate);
            closeBtn = (ImageView) itemView.findViewById(R.id.closeBtn);
            endDate = (TextView) itemView.findViewById(R.id.endDate);
            collegeName = (EditText) itemView.findViewById(R.id.collegeName);
            startDateBox = itemView.findViewById(R.id.startDateBox);
            endDateBox = itemView.findViewById(R.id.endDateBox);
            // This runs before any college is bound, so it holds the layout's initial text, not a
            // college name.
            collegeNameStr = collegeName.getText().toString();
            Log.d("uuuu", "saveCollege: " +  collegeNameStr);
        }

        /**
         * This runs on every bind. setOnClickListener replaces the previous listener, but
         * addTextChangedListener adds another watcher each time.
         */
        public void showCollege(final CollegeInfo college) {
            if (college != null) {
                try {
                    collegeName.setText(college.getCollegeName());
                    startDate.setText(college.getStartDate());
                    endDate.setText(college.getEndDate());
                    closeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The position is read at click time rather than captured at bind,
                                // so removal targets the row's current place after earlier inserts
                                // or removals.
                                mContext.removeCollege(getAdapterPosition());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    endDateBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The end-date box uses date1, which writes the end date; the
                                // start box below uses date.
                                new DatePickerDialog(mContext.getContext(), date1, myCalendar
                                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    startDateBox.setOnClickListener(new View.OnClickListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onClick(View v) {
                            try {
                                new DatePickerDialog(mContext.getContext(), date, myCalendar
                                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    collegeName.addTextChangedListener(new TextWatcher() {
                        @SuppressLint("ResourceAsColor")
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // Every keystroke writes the whole current text into the entry at
                                // the row's current position.
                                String collegeNameStr = String.valueOf(s);
                                // A detached row reports NO_POSITION (-1), so get throws and the
                                // catch drops that edit.
                                collegeList.get(getAdapterPosition()).setCollegeName(collegeNameStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        public void afterTextChanged(Editable s) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                try {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    // monthOfYear is zero-based, matching Calendar.MONTH, so month 0 prints as
                    // "01" below.
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "MM/dd/yy";
                    // Locale.US keeps ASCII digits and the slash separator whatever the device
                    // locale.
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                    String value = sdf.format(myCalendar.getTime());
                    startDate.setText(value);
                    // The model stores the formatted MM/dd/yy text, not a Date, so readers of the
                    // list must parse that pattern.
                    collegeList.get(getAdapterPosition()).setStartDate(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        DatePickerDialog.OnDateSetListener date1 = new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                try {
                    myCalendar.set(Calendar.YEAR, year);
                    myCalendar.set(Calendar.MONTH, monthOfYear);
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat1 = "MM/dd/yy";
                    SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat1, Locale.US);
                    String value = sdf1.format(myCalendar.getTime());
                    endDate.setText(value);
                    collegeList.get(getAdapterPosition()).setEndDate(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };

        /**
         * Reads the name from college and writes it to the entry at position. When college is that
         * same entry, the value is unchanged and only the returned flag is logged.
         */
        public void saveCollege(CollegeInfo college, int position) {
            if (college != null) {
                try {
                    String collegeNameStr = college.getCollegeName();
                    if(collegeNameStr!=null) {
                        boolean isUpdated = collegeList.get(position).setCollegeName(collegeNameStr);
                        Log.d("uuuu", "saveCollege: " + isUpdated);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
