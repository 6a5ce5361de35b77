/*
 * Joins the words into one string and colors each word's span with the color at the same index,
 * then sets the result on the TextView.
 */
package com.callaren.sdk.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewMultiColorUtil {
	public static void setMultiColor(TextView textView,int[] colors,String[] words){
		String s = "";
		for(String w : words){
			s += w;
		}
		SpannableString wordtoSpan = new SpannableString(s);    
		int startIndex = 0;
		// Spans follow the word lengths: words {"ab","cde"} get ranges 0 to 2 and 2 to 5. If
		// colors is longer than words, words[i] throws. If it is shorter, the remaining words keep
		// the default color.
		for(int i = 0;i < colors.length;i ++){
			wordtoSpan.setSpan(new ForegroundColorSpan(colors[i]), startIndex, startIndex+words[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			startIndex += words[i].length();
		}
		
		textView.setText(wordtoSpan);
		
		
	}
}
