/*
 * Holds typed references to the sign-in screen's views, resolved from activity_login: the email
 * and password fields, the error text, and the forgot, sign-up and login buttons. Callers inflate
 * the layout or bind an existing tree, then read the public fields, and bind validates every view
 * before constructing.
 */
package com.lornelia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornelia.vpn.R;

/** Minimal ViewBinding for activity_login layout. */
public final class ActivityLoginBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final EditText email;
  public final EditText password;
  public final TextView error;
  public final Button forgot;
  public final Button goSignup;
  public final Button login;
  /**
   * Parameters are alphabetical with password last, which differs from the field order. email and
   * password share EditText, and forgot, goSignup and login share Button, so a swapped argument in
   * bind would compile.
   */
  private ActivityLoginBinding(LinearLayout rootView, EditText email, TextView error, Button forgot,
      Button goSignup, Button login, EditText password) {
    this.rootView = rootView; this.email = email; this.password = password; this.error = error; this.forgot = forgot; this.goSignup = goSignup; this.login = login;
  }
  @Override public LinearLayout getRoot() { return rootView; }
  public static ActivityLoginBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }
  /**
   * Inflates with attachToRoot false so the layout's own root comes back. attachToParent true then
   * adds it to parent, which must be non-null.
   */
  public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
  public static ActivityLoginBinding bind(View rootView) {
    int id;
    // A missing id throws NullPointerException with the full resource name. A view of another
    // class throws ClassCastException on assignment.
    id = R.id.email; EditText email = ViewBindings.findChildViewById(rootView, id); if (email == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.error; TextView error = ViewBindings.findChildViewById(rootView, id); if (error == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.forgot; Button forgot = ViewBindings.findChildViewById(rootView, id); if (forgot == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.goSignup; Button goSignup = ViewBindings.findChildViewById(rootView, id); if (goSignup == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.login; Button login = ViewBindings.findChildViewById(rootView, id); if (login == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.password; EditText password = ViewBindings.findChildViewById(rootView, id); if (password == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    // The root must be a LinearLayout, or this cast throws.
    return new ActivityLoginBinding((LinearLayout) rootView, email, error, forgot, goSignup, login, password);
  }
}
