/*
 * Turns message text into styled, tappable text, for a read-only view in show and for an input
 * being typed in showPreview. Both methods run the same passes: each "@name:id" mention entry is
 * matched in order against the message and spanned, then a character scan finds every # run and
 * spans it, and then web URLs are linkified. show also bolds a leading author name and sends taps
 * to TagsActivity, which opens a user or a hashtag search. showPreview colors matches blue and
 * stores the text in previousStr for its next call. Each method catches and prints any exception,
 * so a failure in show before setText leaves the view's old text in place.
 */
package com.mm.parentconcern.lib;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SearchFragmentHashtag;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.Objects;

public class HashtagMentionUtils {

    /**
     * The scans compare single characters against HASHTAG, SPACE and MENTION as one-character
     * strings, so these must stay one character long. COLON is used to split each mention entry.
     */
    public static String HASHTAG = "#";
    public static String MENTION = "@";
    public static String COLON = ":";
    public static String SPACE = " ";
    /**
     * Holds the text seen by the last showPreview call. It is static, so every input field that
     * calls showPreview shares the one value.
     */
    private static String previousStr = "";


    public static void show(final EmojiTextView tvDescription, final String msg, ArrayList<String> mentions, String mainAuthorName) {
        Log.d("DETAILSSSSSSSSSSSSSSS", "show: "+tvDescription);
        Log.d("DETAILSSSSSSSSSSSSSSS", "show: "+msg);
        Log.d("DETAILSSSSSSSSSSSSSSS", "show: "+mentions);
        Log.d("DETAILSSSSSSSSSSSSSSS", "show: "+mainAuthorName);
        try {

            // The extra trailing space makes the spannable one character longer than msg, so every
            // index taken from msg below stays in range.
            Spannable wordToSpan = new SpannableString(msg+" ");
            Log.d("wordToSpan", "show: "+wordToSpan);

            if (mainAuthorName != null) {
                int mainAuthorStart = 0;
                // A name longer than msg plus the space makes setSpan throw, and the outer catch
                // absorbs this before setText runs.
                int mainAuthorEnd = mainAuthorName.length();

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), mainAuthorStart, mainAuthorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordToSpan.setSpan(boldSpan, mainAuthorStart, mainAuthorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            //MENTIONS ID SPAN
            if (mentions != null && mentions.size() > 0) {
                Log.d("mentions", "show: "+mentions);
                int prevSearchFrom = 0;
                for (String mention : mentions) {
                    Log.d("HASHTAG_MENTION_3", "show: " + mention);
                    final String[] splits = mention.split(COLON);
                    if (splits.length == 2 && splits[0].startsWith(MENTION)) {
                        String src = msg;
                        // Searching from the end of the previous match pairs repeated names with
                        // successive occurrences in list order, so two "@sam" entries span the
                        // first and second "@sam" in msg.
                        int i = src.indexOf(splits[0], prevSearchFrom);
                        prevSearchFrom = i + splits[0].length();
                        Log.d("HASHTAG_MENTION_3", "Index of User: " + i);

                        if (i >= 0) {
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                public void onClick(View tv) {
                                    try
                                    {
                                        // An id of "@all" is only logged; any other id opens that
                                        // user's details.
                                        if (!Objects.equals(splits[1],"@all"))
                                        {
                                            TagsActivity.showUserDetails(splits[1]);
                                        }
                                        else {
                                            Log.d("HASHTAG_MENTION_3", "onClick: "+"@ALL clicked" );
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // Keeps the link color set by the parent style but drops the
                                    // default underline.
                                    ds.setUnderlineText(false);
                                }
                            };

                            // The span runs from the match start to prevSearchFrom, which is
                            // exactly the end of the matched @name.
                            wordToSpan.setSpan(clickableSpan, i, prevSearchFrom, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }
                }
            }


            //HASH-TAGS SPAN

            final ArrayList<Integer> startIndex = new ArrayList<>();
            final ArrayList<Integer> endIndex = new ArrayList<>();

            // A # starts a tag and also ends any open one; a space or @ ends an open tag; any
            // other character extends it. A trace of "hi #a#b @c" gives start [3,5] and end [5,7],
            // which yields "#a" and "#b".
            if (msg.contains(HASHTAG)) {
                boolean isONE = false;
                int size = msg.length();
                for (int i = 0; i < size; i++) {
                    String tag = String.valueOf(msg.charAt(i));
                    if (tag.equals(HASHTAG)) {
                        if (isONE) {
                            isONE = true;
                            endIndex.add(i);
                        }
                        startIndex.add(i);
                        isONE = true;
                    } else if((tag.equals(SPACE) || tag.equals(MENTION)) && isONE) {
                        isONE = false;
                        endIndex.add(i);
                    }
                }
                // A tag still open at the end of msg gets msg's length as its end, so "x #t"
                // yields start [2] and end [4].
                if(startIndex.size() > 0 && startIndex.size() == endIndex.size() + 1) {
                    endIndex.add(size);
                }
            }

            Log.d("HASHTAG_MENTION", "startIndex: "+new Gson().toJson(startIndex));
            Log.d("HASHTAG_MENTION", "endIndex: "+new Gson().toJson(endIndex));

            if (startIndex.size() > 0 && endIndex.size() > 0) {
                for (int i = 0; i < startIndex.size(); i++) {
                    int start = startIndex.get(i);
                    int end = endIndex.get(i);
                    final int finalI = i;
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        public void onClick(View tv) {
                            try {
                                // The click reads the text from msg at tap time, including the
                                // leading #, such as "#a", and passes it on as the search text.
                                String hashTag = msg.substring(startIndex.get(finalI), endIndex.get(finalI));
                                Log.d("HASHTAG_MENTION", "hashTagClick: " + hashTag);
                                SearchFragmentHashtag hashtag = new SearchFragmentHashtag();
                                hashtag.setSearchText(hashTag);
                                // TagsActivity.tagsActivity is read as a static field; if it is
                                // null, the call throws and the catch only prints the trace.
                                TagsActivity.tagsActivity.pushFragments(hashtag, false, true, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    // Skips a lone # with nothing after it, such as "# ", where end is only start
                    // + 1.
                    if (start + 1 < end) {
                        wordToSpan.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                }
            }

            // LinkMovementMethod delivers taps to the ClickableSpans; without it, the spans only
            // change how the text looks.
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
            tvDescription.setText(wordToSpan);
            // Runs after setText so URL detection works on the final spanned text.
            Linkify.addLinks(tvDescription, Linkify.WEB_URLS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styles the input's own Editable in place instead of building new text: black across
     * everything, then blue plus a clickable span over each matched mention and hashtag.
     */
    public static void showPreview(final EmojiEditText etMsg, final ArrayList<String> mentions, int startPosition) {
        try {
            boolean isAdded = false;
            Spannable wordToSpan = etMsg.getText();
            String msg = wordToSpan.toString();
            wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, wordToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //MENTIONS ID SPAN
            if (mentions != null && mentions.size() > 0) {
                int prevSearchFrom = 0;
                for (String mention : mentions) {
                    Log.d("HASHTAG_MENTION_3", "show: " + mention);
                    final String[] splits = mention.split(COLON);
                    if (splits.length == 2 && splits[0].startsWith(MENTION)) {
                        String src = msg;
                        int i = src.indexOf(splits[0], prevSearchFrom);
                        prevSearchFrom = i + splits[0].length();
                        Log.d("HASHTAG_MENTION_3", "Index of User: " + i);

                        if (i >= 0) {
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                public void onClick(View tv) {
                                    // Unlike show, every id here opens user details, including
                                    // "@all", and exceptions are not caught inside the click.
                                    TagsActivity.showUserDetails(splits[1]);
                                }

                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }
                            };
                            // The color span and the clickable span share the same range, so the
                            // mention looks and acts as one unit.
                            wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), i, prevSearchFrom, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            wordToSpan.setSpan(clickableSpan, i, prevSearchFrom, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // Reset so the second pass matches mentions against previousStr from its start,
                // whatever point the first pass reached.
                prevSearchFrom = 0;
                for (String mention : mentions) {
                    Log.d("HASHTAG_MENTION_5", "show: " + mention);
                    final String[] splits = mention.split(COLON);
                    if (splits.length == 2 && splits[0].startsWith(MENTION)) {
                        String src = previousStr;
                        int i = src.indexOf(splits[0], prevSearchFrom);
                        prevSearchFrom = i + splits[0].length();
                        if (i >= 0) {
                            Log.d("HASHTAG_MENTION_5", "CURRENT: " + wordToSpan.length() + " PREV: " + previousStr.length() + " START: " + startPosition);
                            // The cursor counts as inside a mention when startPosition lies
                            // between that mention's start and end in the previous text,
                            // inclusive. isAdded then records whether the text has grown since
                            // that call.
                            if (startPosition >= i && startPosition <= prevSearchFrom) {
                                isAdded = previousStr.length() < wordToSpan.length();
                                Log.d("HASHTAG_MENTION_5", "CURRENT: " + wordToSpan.length() + " PREV: " + previousStr.length() + " START: " + startPosition + " ADDED----: " + isAdded);
                                break;
                            }
                        }
                    }
                }
            }


            //HASH-TAGS SPAN

            final ArrayList<Integer> startIndex = new ArrayList<>();
            final ArrayList<Integer> endIndex = new ArrayList<>();

            if (msg.contains(HASHTAG)) {
                boolean isONE = false;
                int size = msg.length();
                for (int i = 0; i < size; i++) {
                    String tag = String.valueOf(msg.charAt(i));
                    if (tag.equals(HASHTAG)) {
                        if (isONE) {
                            isONE = true;
                            endIndex.add(i);
                        }
                        startIndex.add(i);
                        isONE = true;
                    } else if((tag.equals(SPACE) || tag.equals(MENTION)) && isONE) {
                        isONE = false;
                        endIndex.add(i);
                    }
                }
                if(startIndex.size() > 0 && startIndex.size() == endIndex.size() + 1) {
                    endIndex.add(size);
                }
            }

            Log.d("HASHTAG_MENTION", "startIndex: "+new Gson().toJson(startIndex));
            Log.d("HASHTAG_MENTION", "endIndex: "+new Gson().toJson(endIndex));

            if (startIndex.size() > 0 && endIndex.size() > 0) {
                for (int i = 0; i < startIndex.size(); i++) {
                    int start = startIndex.get(i);
                    int end = endIndex.get(i);
                    // The empty onClick leaves hashtag taps inert while typing; the span still
                    // applies the link draw state without an underline.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        public void onClick(View tv) {
                        }

                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);
                        }
                    };
                    if (start + 1 < end) {
                        wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        wordToSpan.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                }
            }

            // Saved after all spans are set so the next call compares its text against this one.
            previousStr = msg;
            // Linkify runs on the EditText itself and adds web URL links on top of the spans set
            // above.
            Linkify.addLinks(etMsg, Linkify.WEB_URLS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
