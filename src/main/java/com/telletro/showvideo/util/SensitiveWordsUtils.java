package com.telletro.showvideo.util;

import android.content.Context;

import com.telletro.talentlive.activity.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Masks the words of the list shipped with the app (res/raw/sensitive_words, one a line). */
public class SensitiveWordsUtils {
	private static SensitiveWordsUtils instance;
	private final List<String> words = new ArrayList<>();

	private SensitiveWordsUtils(Context context) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.sensitive_words), "UTF-8"))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					words.add(line.trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// longest first, so a word inside a longer one does not split it
		Collections.sort(words, (a, b) -> b.length() - a.length());
	}

	public static synchronized SensitiveWordsUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SensitiveWordsUtils(context.getApplicationContext());
		}
		return instance;
	}

	/** The text with each listed word replaced by the mask, once per character. */
	public String filterSensitiveWord(String text, String mask) {
		if (text == null) {
			return null;
		}
		for (String word : words) {
			if (text.contains(word)) {
				StringBuilder masked = new StringBuilder();
				for (int i = 0; i < word.length(); i++) {
					masked.append(mask);
				}
				text = text.replace(word, masked);
			}
		}
		return text;
	}
}
