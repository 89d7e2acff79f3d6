/*
 * Builds the main menu list from two string-array resources read once in the constructor: one
 * holds the labels and the other the icon names. RecyclerView calls onCreateViewHolder to inflate
 * a main_menu_item row, which is wrapped in a MainMenuViewHolder that caches its child views. It
 * then calls onBindViewHolder to fill that row for a given position. Binding sets the label and
 * icon and sends taps on the card to the caller's function with that position. When a theme was
 * current at construction, binding also tints the text and both images and colors the row
 * background.
 */
package com.wi.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wi.theme.ColorTheme;
import com.wi.theme.ThemeManager;
import com.wi.usasigns.R;

public final class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.MainMenuViewHolder> {
   private final Context context;
   /**
    * Row labels; their count is the item count, and each binding reads this array and menuIcons at
    * the same position.
    */
   private final String[] menuItems;
   /**
    * Icon names matched to menuItems by index, so this array needs at least as many entries as
    * menuItems or binding the later rows throws ArrayIndexOutOfBoundsException.
    */
   private final String[] menuIcons;
   private final Function1<Integer, Unit> clickListener;
   /**
    * Captured once, so a theme change after construction does not reach this adapter; null leaves
    * the layout's own colors in place.
    */
   private final ColorTheme theme;

   public final Function1<Integer, Unit> getClickListener() {
      return this.clickListener;
   }

   @Override
   public void onBindViewHolder(final MainMenuAdapter.MainMenuViewHolder holder, final int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      // Null when there is no theme, which skips the whole tint block below.
      Integer tintColor = theme != null ? theme.getBackgroundTintColor() : null;

      holder.getTextView().setText(this.menuItems[position]);
      holder.getCardView().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View it) {
            // Reports the position the row was bound at, so tapping the third label passes 2.
            getClickListener().invoke(position);
         }
      });
      Context holderContext = holder.getContext();
      Intrinsics.checkExpressionValueIsNotNull(holderContext, "mContext");
      Resources resources = holderContext.getResources();
      // Icon names are resolved at runtime, so an entry "abc" looks up "drawable/abc" in the
      // application's package. getIdentifier returns 0 when no such drawable exists.
      String iconName = "drawable/" + this.menuIcons[position];
      Context packageContext = holder.getContext();
      Intrinsics.checkExpressionValueIsNotNull(packageContext, "mContext");
      Context applicationContext = packageContext.getApplicationContext();
      Intrinsics.checkExpressionValueIsNotNull(applicationContext, "mContext.applicationContext");
      // The icon is looked up in the application's package, and the type is given both in the name
      // prefix and as the second argument.
      int imageResource = resources.getIdentifier(iconName, "drawable", applicationContext.getPackageName());
      holder.getIconView().setImageResource(imageResource);
      if(tintColor!=null) {
         holder.getTextView().setTextColor(tintColor);
         // MULTIPLY multiplies each pixel by the tint, so white areas take the tint color and
         // transparent areas stay transparent.
         holder.getIconView().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
         // The second image in the row gets the same tint as the icon, so both match the text.
         holder.getNextView().setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
      }
      if(theme!=null){
         // Checked separately from the tint, so a non-null theme gives the row its dark primary
         // color as background.
         holder.getLayoutView().setBackgroundColor(theme.getPrimaryDarkColor());
      }


   }

   @Override
   public MainMenuAdapter.MainMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
      // the row's layout params are resolved.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_item, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "view");
      return new MainMenuAdapter.MainMenuViewHolder(view);
   }

   @Override
   public int getItemCount() {
      // Example: a mainmenu array of five strings gives five rows at positions 0 to 4.
      return this.menuItems.length;
   }

   public MainMenuAdapter(Context context, Function1<? super Integer, Unit> clickListener) {
      super();
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(clickListener, "clickListener");
      this.context = context;
      // The unchecked cast holds because a function that accepts any supertype of Integer also
      // accepts Integer.
      this.clickListener = (Function1<Integer, Unit>)clickListener;
      this.menuItems = this.context.getResources().getStringArray(R.array.mainmenu);
      this.menuIcons = this.context.getResources().getStringArray(R.array.mainmenu_icons);
      this.theme = ThemeManager.INSTANCE.getCurrentTheme();
   }

   /**
    * As an inner class each holder keeps a reference to its adapter, and the child views are found
    * once here so that binding does not search the row again.
    */
   public final class MainMenuViewHolder extends RecyclerView.ViewHolder {
      private final Context context;
      private final TextView textView;
      private final ImageView iconView;
      private final ImageView nextView;
      private final CardView cardView;
      private final LinearLayout layoutView;

      public final Context getContext() {
         return this.context;
      }

      public final TextView getTextView() {
         return this.textView;
      }

      public final ImageView getIconView() {
         return this.iconView;
      }

      public final ImageView getNextView() {
         return this.nextView;
      }

      public final CardView getCardView() {
         return this.cardView;
      }

      public final LinearLayout getLayoutView() {
         return this.layoutView;
      }

      public MainMenuViewHolder(View mView) {
         super(mView);
         Intrinsics.checkParameterIsNotNull(mView, "mView");
         // Kept for binding, which needs the row's resources and the application package name to
         // resolve icons.
         this.context = mView.getContext();
         View foundView = mView.findViewById(R.id.tvMenuText);
         Intrinsics.checkExpressionValueIsNotNull(foundView, "mView.tvMenuText");
         this.textView = (TextView)foundView;
         foundView = mView.findViewById(R.id.ivMenuIcon);
         Intrinsics.checkExpressionValueIsNotNull(foundView, "mView.ivMenuIcon");
         this.iconView = (ImageView)foundView;
         foundView = mView.findViewById(R.id.ivMenuNext);
         Intrinsics.checkExpressionValueIsNotNull(foundView, "mView.ivMenuNext");
         this.nextView = (ImageView)foundView;
         this.cardView = (CardView)mView.findViewById(R.id.cv);
         this.layoutView = (LinearLayout)mView.findViewById(R.id.layout);
      }
   }
}
