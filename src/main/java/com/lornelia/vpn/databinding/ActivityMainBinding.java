/*
 * Binds the main screen's views from activity_main into public final fields: the city list
 * container, the connect button, the power ring, and the status, hint, plan, trial and session
 * timer texts. The inflate overloads call bind, which looks up each id beneath the root and throws
 * on the first missing one. Only after every id is found does bind construct the binding.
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

/** Minimal ViewBinding for activity_main layout. */
public final class ActivityMainBinding implements ViewBinding {
  private final LinearLayout rootView;
  /**
   * This is a LinearLayout container, so callers can add rows to it. bind requires the cityList id
   * to sit on a LinearLayout.
   */
  public final LinearLayout cityList;
  public final Button connectButton;
  public final TextView hintText;
  public final TextView planPill;
  /**
   * Typed as plain View, so the layout may use any view class for this id without failing the
   * assignment in bind.
   */
  public final View powerRing;
  public final TextView sessionTimer;
  public final TextView statusText;
  public final TextView trialText;

  /**
   * Parameters are in alphabetical order and include five TextViews. bind must pass them in
   * exactly this order so that each field gets its own widget.
   */
  private ActivityMainBinding(LinearLayout rootView, LinearLayout cityList, Button connectButton,
      TextView hintText, TextView planPill, View powerRing, TextView sessionTimer, TextView statusText,
      TextView trialText) {
    this.rootView = rootView; this.cityList = cityList; this.connectButton = connectButton;
    this.hintText = hintText; this.planPill = planPill; this.powerRing = powerRing;
    this.sessionTimer = sessionTimer; this.statusText = statusText; this.trialText = trialText;
  }

  @Override public LinearLayout getRoot() { return rootView; }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
  /**
   * A non-null parent supplies the root's layout params. attachToParent true without a parent
   * would fail at addView.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
  public static ActivityMainBinding bind(View rootView) {
    int id;
    // The lookup searches only beneath rootView. A view with this id but another class throws
    // ClassCastException on assignment.
    id = R.id.cityList; LinearLayout cityList = ViewBindings.findChildViewById(rootView, id);
    if (cityList == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.connectButton; Button connectButton = ViewBindings.findChildViewById(rootView, id);
    if (connectButton == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.hintText; TextView hintText = ViewBindings.findChildViewById(rootView, id);
    if (hintText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.planPill; TextView planPill = ViewBindings.findChildViewById(rootView, id);
    if (planPill == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    // Any View subclass is accepted here, unlike the typed lookups around it.
    id = R.id.powerRing; View powerRing = ViewBindings.findChildViewById(rootView, id);
    if (powerRing == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.sessionTimer; TextView sessionTimer = ViewBindings.findChildViewById(rootView, id);
    if (sessionTimer == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.statusText; TextView statusText = ViewBindings.findChildViewById(rootView, id);
    if (statusText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.trialText; TextView trialText = ViewBindings.findChildViewById(rootView, id);
    if (trialText == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    // Throws ClassCastException if the inflated root is not a LinearLayout.
    return new ActivityMainBinding((LinearLayout) rootView, cityList, connectButton, hintText, planPill, powerRing, sessionTimer, statusText, trialText);
  }
}
