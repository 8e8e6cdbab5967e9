/*
 * Gives a city row typed access to its flag, city and country texts and its selected dot, with the
 * LinearLayout root returned by getRoot. Inflating and binding form one path: inflate always
 * inflates unattached, adds the root to parent only when told to, then bind resolves the four ids
 * and throws a NullPointerException naming the first one missing.
 */
package com.lornelia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lornelia.vpn.R;

/** Minimal ViewBinding for item_city layout. */
public final class ItemCityBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView city;
  public final TextView country;
  public final TextView flag;
  /**
   * The dot is held as a plain View, so any view type under that id binds.
   */
  public final View selectedDot;
  private ItemCityBinding(LinearLayout rootView, TextView city, TextView country, TextView flag, View selectedDot) {
    this.rootView = rootView; this.city = city; this.country = country; this.flag = flag; this.selectedDot = selectedDot;
  }
  @Override public LinearLayout getRoot() { return rootView; }
  public static ItemCityBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }
  public static ItemCityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_city, parent, false);
    // A true attachToParent with a null parent fails here, so callers that attach must pass one.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }
  public static ItemCityBinding bind(View rootView) {
    int id;
    id = R.id.city; TextView city = ViewBindings.findChildViewById(rootView, id); if (city == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.country; TextView country = ViewBindings.findChildViewById(rootView, id); if (country == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.flag; TextView flag = ViewBindings.findChildViewById(rootView, id); if (flag == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    id = R.id.selectedDot; View selectedDot = ViewBindings.findChildViewById(rootView, id); if (selectedDot == null) throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    return new ItemCityBinding((LinearLayout) rootView, city, country, flag, selectedDot);
  }
}
