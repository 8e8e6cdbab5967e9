/*
 * Wraps the inflated activity_account view tree and gives callers direct, typed references to its
 * profile, plan, update, device, guest and logout controls. Callers either inflate the layout
 * through one of the inflate overloads or pass an existing tree to bind. bind resolves every
 * required child once and then builds the binding, and the references never change after that.
 * Both inflate paths end in bind, so a missing view or a wrong view class fails the same way
 * whichever entry point is used.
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

/** Minimal ViewBinding for activity_account layout. */
public final class ActivityAccountBinding implements ViewBinding {
  /**
   * Root of the tree. The cast in bind requires the layout's top-level view to be a LinearLayout,
   * and getRoot returns it for setContentView or for adding to a parent.
   */
  private final LinearLayout rootView;
  /**
   * These fields are public and final, so callers read them directly. The constructor sets each
   * one exactly once, and none is null because bind rejects a missing view before construction.
   */
  public final LinearLayout profileSection;
  public final TextView emailText;
  public final EditText name;
  public final Button saveName;
  public final EditText oldPassword;
  public final EditText newPassword;
  public final Button savePassword;
  public final TextView planText;
  public final TextView statusPill;
  public final TextView usedText;
  public final Button update;
  public final TextView updateHint;
  public final TextView versionText;
  public final LinearLayout devicesSection;
  public final TextView devicesHint;
  public final LinearLayout devicesList;
  public final Button claimDevice;
  public final TextView paidText;
  public final LinearLayout guestActions;
  public final Button guestSignIn;
  public final Button guestSignUp;
  public final Button logout;

  /**
   * Parameters come in alphabetical order of their names, not the field order above. Seven are
   * Buttons and eight are TextViews, so a swapped argument in bind would still compile and quietly
   * wire the wrong widget to a field.
   */
  private ActivityAccountBinding(LinearLayout rootView, Button claimDevice, TextView devicesHint,
      LinearLayout devicesList, LinearLayout devicesSection, TextView emailText, LinearLayout guestActions,
      Button guestSignIn, Button guestSignUp, Button logout, EditText name, EditText newPassword,
      EditText oldPassword, TextView paidText, TextView planText, LinearLayout profileSection, Button saveName,
      Button savePassword, TextView statusPill, Button update, TextView updateHint, TextView usedText,
      TextView versionText) {
    this.rootView = rootView;
    this.profileSection = profileSection;
    this.emailText = emailText;
    this.name = name;
    this.saveName = saveName;
    this.oldPassword = oldPassword;
    this.newPassword = newPassword;
    this.savePassword = savePassword;
    this.planText = planText;
    this.statusPill = statusPill;
    this.usedText = usedText;
    this.update = update;
    this.updateHint = updateHint;
    this.versionText = versionText;
    this.devicesSection = devicesSection;
    this.devicesHint = devicesHint;
    this.devicesList = devicesList;
    this.claimDevice = claimDevice;
    this.paidText = paidText;
    this.guestActions = guestActions;
    this.guestSignIn = guestSignIn;
    this.guestSignUp = guestSignUp;
    this.logout = logout;
  }

  /**
   * Returns the same LinearLayout that bind received, narrowing ViewBinding's View return type so
   * callers need no cast.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no layout params from a container and is not attached,
   * which suits passing getRoot to setContentView.
   */
  public static ActivityAccountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAccountBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so inflate returns the layout's own
    // root rather than the parent. When parent is non-null, LayoutInflater still uses it to build
    // the root's layout params.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    // Attaching is done by hand after inflating, so passing attachToParent true needs a non-null
    // parent.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  /**
   * Resolves each required view under rootView in alphabetical order of its id name and stops at
   * the first one that is absent.
   */
  public static ActivityAccountBinding bind(View rootView) {
    // Reused for every lookup, so the exception message names the id that was being resolved when
    // it failed.
    int id;
    id = R.id.claimDevice;
    // findChildViewById searches rootView's descendants, not rootView itself. Its generic result
    // is assigned straight to the local's type, so a view with this id but a different class
    // throws ClassCastException here instead of yielding null.
    Button claimDevice = ViewBindings.findChildViewById(rootView, id);
    // Example: if the layout lacks claimDevice, the message is "Missing required view with ID: "
    // followed by the full resource name in package:id/claimDevice form, and no later view is
    // checked.
    if (claimDevice == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.devicesHint;
    TextView devicesHint = ViewBindings.findChildViewById(rootView, id);
    if (devicesHint == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.devicesList;
    LinearLayout devicesList = ViewBindings.findChildViewById(rootView, id);
    if (devicesList == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.devicesSection;
    LinearLayout devicesSection = ViewBindings.findChildViewById(rootView, id);
    if (devicesSection == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.emailText;
    TextView emailText = ViewBindings.findChildViewById(rootView, id);
    if (emailText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.guestActions;
    LinearLayout guestActions = ViewBindings.findChildViewById(rootView, id);
    if (guestActions == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.guestSignIn;
    Button guestSignIn = ViewBindings.findChildViewById(rootView, id);
    if (guestSignIn == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.guestSignUp;
    Button guestSignUp = ViewBindings.findChildViewById(rootView, id);
    if (guestSignUp == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.logout;
    Button logout = ViewBindings.findChildViewById(rootView, id);
    if (logout == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.name;
    EditText name = ViewBindings.findChildViewById(rootView, id);
    if (name == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.newPassword;
    EditText newPassword = ViewBindings.findChildViewById(rootView, id);
    if (newPassword == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.oldPassword;
    EditText oldPassword = ViewBindings.findChildViewById(rootView, id);
    if (oldPassword == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.paidText;
    TextView paidText = ViewBindings.findChildViewById(rootView, id);
    if (paidText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.planText;
    TextView planText = ViewBindings.findChildViewById(rootView, id);
    if (planText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.profileSection;
    LinearLayout profileSection = ViewBindings.findChildViewById(rootView, id);
    if (profileSection == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.saveName;
    Button saveName = ViewBindings.findChildViewById(rootView, id);
    if (saveName == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.savePassword;
    Button savePassword = ViewBindings.findChildViewById(rootView, id);
    if (savePassword == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.statusPill;
    TextView statusPill = ViewBindings.findChildViewById(rootView, id);
    if (statusPill == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.update;
    Button update = ViewBindings.findChildViewById(rootView, id);
    if (update == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.updateHint;
    TextView updateHint = ViewBindings.findChildViewById(rootView, id);
    if (updateHint == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.usedText;
    TextView usedText = ViewBindings.findChildViewById(rootView, id);
    if (usedText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    id = R.id.versionText;
    TextView versionText = ViewBindings.findChildViewById(rootView, id);
    if (versionText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));

    // The cast throws ClassCastException if the root is not a LinearLayout. The arguments must
    // follow the constructor's alphabetical order, not the field order.
    return new ActivityAccountBinding((LinearLayout) rootView, claimDevice, devicesHint, devicesList,
        devicesSection, emailText, guestActions, guestSignIn, guestSignUp, logout, name, newPassword,
        oldPassword, paidText, planText, profileSection, saveName, savePassword, statusPill, update,
        updateHint, usedText, versionText);
  }
}
