/*
 * Text helpers for d: they collect lower-cased hint strings from a view, collect visible text from
 * a view subtree, and test strings for keyword substrings or a whole-string regex match.
 */
package com.facebook.appevents.k;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class b_2 {

  /**
   * Gathers the string from codeless.internal.d.h, the tag, the content description and the entry
   * part of the resource id name, then keeps only the non-empty values of at most 100 characters,
   * lower-cased. For example, com.app:id/email_input splits on '/' into two parts and yields
   * email_input.
   */
  static List<String> a(View view) {
    ArrayList<String> hints = new ArrayList<>();

    String viewHint = com.facebook.appevents.codeless.internal.d.h(view);
    hints.add(viewHint);

    Object tag = view.getTag();
    if (tag != null) {
      hints.add(tag.toString());
    }

    CharSequence description = view.getContentDescription();
    if (description != null) {
      hints.add(description.toString());
    }

    try {
      if (view.getId() != View.NO_ID) {
        String idName = view.getResources().getResourceName(view.getId());
        String[] splits = idName.split("/");
        if (splits.length == 2) {
          hints.add(splits[1]);
        }
      }
    } catch (Resources.NotFoundException e) {
    }

    List<String> validHints = new ArrayList<>();
    for (String hint : hints) {
      if (hint.isEmpty() || hint.length() > 100) {
        continue;
      }
      validHints.add(hint.toLowerCase());
    }

    return validHints;
  }

  /**
   * An EditText contributes nothing, and any other TextView contributes its text only when it is 1
   * to 99 characters long, a stricter bound than the 100 allowed in a(View). Any other view
   * recurses into the children listed by codeless.internal.d.b.
   */
  static List<String> b(View view) {
    List<String> res = new ArrayList<>();
    if (view instanceof EditText) {
      return res;
    }
    if (view instanceof TextView) {
      String text = ((TextView) view).getText().toString();
      if (!text.isEmpty() && text.length() < 100) {
        res.add(text.toLowerCase());
      }
      return res;
    } else {
      for (View viewCursor : com.facebook.appevents.codeless.internal.d.b(view)) {
        res.addAll(b(viewCursor));
      }
      return res;
    }
  }

  /**
   * Returns true as soon as any string contains any keyword; an empty list of strings or keywords
   * gives false.
   */
  static boolean a(List<String> strings, List<String> keywords) {
    for (String string : strings) {
      if (a(string, keywords)) {
        return true;
      }
    }
    return false;
  }

  static boolean a(String string, List<String> keywords) {
    for (String keyword : keywords) {
      if (string.contains(keyword)) {
        return true;
      }
    }
    return false;
  }

  /**
   * String.matches requires the whole text to match the pattern, not just part of it.
   */
  static boolean a(String text, String regex) {
    return text.matches(regex);
  }
}
