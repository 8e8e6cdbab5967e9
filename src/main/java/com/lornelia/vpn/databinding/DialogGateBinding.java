/*
 * Holds typed references to the gate dialog's root LinearLayout, its message text and its four
 * buttons, found once by id so callers need no findViewById. Both inflate paths end in bind, which
 * looks each id up among the root's descendants in a fixed order and throws on the first one
 * absent, naming that resource. The root is cast to LinearLayout, so a layout with another root
 * type fails with a ClassCastException.
 */
package com.lornelia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornelia.vpn.R;

/** Minimal ViewBinding for dialog_gate layout. */
public final class DialogGateBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final Button dialogCancel;
  public final TextView dialogMessage;
  public final Button dialogPurchase;
  public final Button dialogSignIn;
  public final Button dialogSignUp;
  private DialogGateBinding(LinearLayout rootView, Button dialogCancel, TextView dialogMessage,
      Button dialogPurchase, Button dialogSignIn, Button dialogSignUp) {
    this.rootView = rootView; this.dialogCancel = dialogCancel; this.dialogMessage = dialogMessage; this.dialogPurchase = dialogPurchase; this.dialogSignIn = dialogSignIn; this.dialogSignUp = dialogSignUp;
  }
  @Override public LinearLayout getRoot() { return rootView; }
  public static DialogGateBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }
  public static DialogGateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only supplies layout params; attaching happens by
    // hand below and needs a non-null parent when asked for.
    View root = inflater.inflate(R.layout.dialog_gate, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
  public static DialogGateBinding bind(View rootView) {
    // One id variable is reused so each error message names the id whose lookup just failed.
    int id;
    id = R.id.dialogCancel; Button dialogCancel = ViewBindings.findChildViewById(rootView, id); if (dialogCancel == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.dialogMessage; TextView dialogMessage = ViewBindings.findChildViewById(rootView, id); if (dialogMessage == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.dialogPurchase; Button dialogPurchase = ViewBindings.findChildViewById(rootView, id); if (dialogPurchase == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.dialogSignIn; Button dialogSignIn = ViewBindings.findChildViewById(rootView, id); if (dialogSignIn == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.dialogSignUp; Button dialogSignUp = ViewBindings.findChildViewById(rootView, id); if (dialogSignUp == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    // All five lookups have passed by now, so none of the public fields is ever null.
    return new DialogGateBinding((LinearLayout) rootView, dialogCancel, dialogMessage, dialogPurchase, dialogSignIn, dialogSignUp);
  }
}
