/*
 * Typed view holder for the activity_app_team_message layout. It exposes the layout's button and
 * three text views as final fields, which the subclass fills from views it has already located.
 * The static inflate and bind overloads without a component pass DataBindingUtil's default
 * component on to the overloads that take one. Those hand this layout's id to ViewDataBinding's
 * inflate or bind helpers, and the result is cast to this type.
 */
package com.belmera.demo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belmera.demo.R;

public abstract class ActivityAppTeamMessageBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView dismissTextView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * The views arrive already found and cast by the subclass, and _localFieldCount is passed to
   * ViewDataBinding unchanged.
   */
  protected ActivityAppTeamMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, TextView dismissTextView, TextView messageTextView,
      TextView titleTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.dismissTextView = dismissTextView;
    this.messageTextView = messageTextView;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static ActivityAppTeamMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_app_team_message, root, attachToRoot, component)
   *
   */
  @NonNull
  @Deprecated
  public static ActivityAppTeamMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so callers cannot inflate a different layout through this type.
    return ViewDataBinding.<ActivityAppTeamMessageBinding>inflateInternal(inflater, R.layout.activity_app_team_message, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAppTeamMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, because the two-argument overload passes null
    // and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_app_team_message, null, false, component)
   *
   */
  @NonNull
  @Deprecated
  public static ActivityAppTeamMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAppTeamMessageBinding>inflateInternal(inflater, R.layout.activity_app_team_message, null, false, component);
  }

  public static ActivityAppTeamMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   *
   */
  @Deprecated
  public static ActivityAppTeamMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from this layout, since the layout id is passed alongside it and the
    // result is cast to this type.
    return (ActivityAppTeamMessageBinding)bind(component, view, R.layout.activity_app_team_message);
  }
}
