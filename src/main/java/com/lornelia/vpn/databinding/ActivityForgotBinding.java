/*
 * Exposes the password-reset screen's views as typed fields bound once from the activity_forgot
 * tree: email, reset code and new password inputs, the send and reset buttons, an error line, and
 * the wechat and whatsapp rows. Both inflate overloads funnel into bind, which checks every
 * required view before building the object, so a constructed binding never holds a null.
 */
package com.lornelia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornelia.vpn.R;

public final class ActivityForgotBinding implements ViewBinding {
  /**
   * Here the layout's top-level view is a ScrollView, unlike the LinearLayout roots of the other
   * bindings, and bind casts to it.
   */
  private final ScrollView rootView;
  public final Button doReset;
  public final EditText email;
  public final TextView error;
  public final EditText resetCode;
  public final EditText resetPassword;
  public final Button send;
  /**
   * These two are bound as LinearLayout rather than Button. The layout must declare both ids on a
   * LinearLayout or a subclass, or bind throws ClassCastException.
   */
  public final LinearLayout wechat;
  public final LinearLayout whatsapp;
  /**
   * Parameters are in alphabetical order and match the field order. email, resetCode and
   * resetPassword are all EditText, so swapping two of them would compile unnoticed.
   */
  private ActivityForgotBinding(ScrollView rootView, Button doReset, EditText email, TextView error,
      EditText resetCode, EditText resetPassword, Button send, LinearLayout wechat, LinearLayout whatsapp) {
    this.rootView = rootView; this.doReset = doReset; this.email = email; this.error = error; this.resetCode = resetCode; this.resetPassword = resetPassword; this.send = send; this.wechat = wechat; this.whatsapp = whatsapp;
  }
  @Override public ScrollView getRoot() { return rootView; }
  public static ActivityForgotBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }
  public static ActivityForgotBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root. Any attaching happens
    // on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_forgot, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
  public static ActivityForgotBinding bind(View rootView) {
    int id;
    // Each lookup throws NullPointerException naming the resource when its id is missing, so only
    // the first gap in this order is reported.
    id = R.id.doReset; Button doReset = ViewBindings.findChildViewById(rootView, id); if (doReset == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.email; EditText email = ViewBindings.findChildViewById(rootView, id); if (email == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.error; TextView error = ViewBindings.findChildViewById(rootView, id); if (error == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.resetCode; EditText resetCode = ViewBindings.findChildViewById(rootView, id); if (resetCode == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.resetPassword; EditText resetPassword = ViewBindings.findChildViewById(rootView, id); if (resetPassword == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.send; Button send = ViewBindings.findChildViewById(rootView, id); if (send == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.wechat; LinearLayout wechat = ViewBindings.findChildViewById(rootView, id); if (wechat == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.whatsapp; LinearLayout whatsapp = ViewBindings.findChildViewById(rootView, id); if (whatsapp == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    // Throws ClassCastException if the root is not a ScrollView.
    return new ActivityForgotBinding((ScrollView) rootView, doReset, email, error, resetCode, resetPassword, send, wechat, whatsapp);
  }
}
