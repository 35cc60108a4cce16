/*
 * Combines an AutoCompleteTextView, a clear button and a dropdown icon into one view, and forwards
 * text, focus and click events from them. When the text changes, the clear button is shown or
 * hidden depending on focus, and a callback to IOnClickListener is debounced by 250 ms. That
 * callback runs on the UI thread of the Activity given to setActivity, so it needs both
 * setActivity and setOnClickListener. The nested adapter filters a list of strings by substring,
 * ignoring case and diacritics. It draws each row with an optional subtitle, found by the row's
 * index in the unfiltered list.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import app.resources.LayoutRes2;
import vn.com.cyretro.qlnh.kdsbarcom.R;
import app.resources.ViewIds;

import vn.com.cyretro.qlnh.kdsbarcom.util.SystemUtils;

/**
 * AutoCompleteTextView custom
 */
public class MISAAutoCompleteTextView extends RelativeLayout {
  /**
   * The inner text field that most of the forwarding setters act on. It stays null if inflation in
   * initView failed.
   */
  public AutoCompleteTextView autoCompleteTextView;
  public ImageButton clearButton;
  /**
   * Copies the field's focus state in the focus listener, so the text watcher shows the clear
   * button only while the field has focus.
   */
  public boolean focused = false;
  public ImageView dropdownIcon;
  /**
   * Replaced on every text change, because a cancelled java.util.Timer cannot schedule again.
   */
  public Timer timer = new Timer();
  /**
   * Used to post the debounced callback back to the UI thread. While it is null, those callbacks
   * are dropped.
   */
  public Activity activity;
  public IOnClickListener clickListener;
  /**
   * Kept by the overridden setOnFocusChangeListener and called after this view's own focus
   * handling, so callers never replace the inner listener.
   */
  public View.OnFocusChangeListener focusChangeListener;
  /**
   * setTextWithWatcher detaches and reattaches this watcher only when it is non-null.
   */
  public TextWatcher textWatcher;

  /**
   * Xoá text khi click vào nút clear
   */
  public OnClickListener clearClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      try {
        // Clearing the text fires the inner text watcher, which hides the clear button and
        // schedules the debounced callback with the empty text.
        autoCompleteTextView.setText("");
      } catch (Exception e) {
        SystemUtils.logException(e);
      }
    }
  };

  public MISAAutoCompleteTextView(Context context) {
    super(context);
    initView();
  }

  public MISAAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();

    try {
      // Attributes are read after initView because they change children that initView inflated.
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MISAAutoCompleteTextView, 0, 0);
      // The cast assumes the field has margin layout params. Any exception here is logged and the
      // remaining attributes are skipped.
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) autoCompleteTextView.getLayoutParams();
      String hint = a.getString(R.styleable.MISAAutoCompleteTextView_actHint);
      if (hint != null && !hint.isEmpty()) {
        autoCompleteTextView.setHint(hint);
      }
      // -1 means the attribute is absent. For example, with actTextMarginLeft unset the layout's
      // own left margin is kept, while a set value replaces it with its pixel size.
      int left = a.getDimensionPixelSize(R.styleable.MISAAutoCompleteTextView_actTextMarginLeft, -1);
      int left2 = left == -1 ? params.leftMargin : left;
      int right = a.getDimensionPixelSize(R.styleable.MISAAutoCompleteTextView_actTextMarginRight, -1);
      int right2 = right == -1 ? params.rightMargin : right;
      params.setMargins(left2, params.topMargin, right2, params.bottomMargin);
      Drawable icon = a.getDrawable(R.styleable.MISAAutoCompleteTextView_actIconClear);
      // Recycled only after the last attribute read; the icon is applied afterwards from the local
      // reference.
      a.recycle();

      if (icon != null) {
        clearButton.setImageDrawable(icon);
      }
    } catch (Exception e) {
      SystemUtils.logException(e);
    }

  }

  @Override
  public void clearFocus() {
    try {
      if (autoCompleteTextView != null) {
        autoCompleteTextView.clearFocus();
      }
      if (clearButton != null) {
        clearButton.clearFocus();
      }
      if (dropdownIcon != null) {
        dropdownIcon.clearFocus();
      }
    } catch (Exception e) {
      SystemUtils.logException(e);
    }
  }

  public AutoCompleteTextView getAutoCompleteTextView() {
    return autoCompleteTextView;
  }

  /**
   * Lấy text trong ô text
   */
  public String getText() {
    return autoCompleteTextView.getText().toString();
  }

  // Gọi khi trạng thái hiển thị của nút clear thay đổi
  public final void onVisibilityChanged(int visibility) {
  }

  public void setActivity(Activity activity) {
    this.activity = activity;
  }

  public void setOnClickListener(IOnClickListener listener) {
    clickListener = listener;
  }

  public void dismissDropDown() {
    if (autoCompleteTextView != null) {
      autoCompleteTextView.dismissDropDown();
    }
  }

  /**
   * Ẩn nút clear
   */
  public void hideClear() {
    // The guard skips redundant visibility changes and repeat onVisibilityChanged calls.
    if (clearButton != null && clearButton.getVisibility() != GONE) {
      clearButton.setVisibility(GONE);
      onVisibilityChanged(clearButton.getVisibility());
    }
  }

  public final void initView() {
    try {
      // Inflated with no parent and then added by addView, so the inflated root gets this
      // container's default layout params.
      View v = LayoutInflater.from(getContext()).inflate(LayoutRes2.view_autocomplete_textview, null, false);
      autoCompleteTextView = (AutoCompleteTextView) v.findViewById(ViewIds.etAutoCompleteSearch);
      clearButton = (ImageButton) v.findViewById(ViewIds.ivClear);
      dropdownIcon = (ImageView) v.findViewById(ViewIds.imgDropdown);
      // Moves the suggestion dropdown 15 pixels below the field.
      autoCompleteTextView.setDropDownVerticalOffset(15);
      addView(v);

      // Bắt sự kiện khi click vào nút clear
      clearButton.setOnClickListener(clearClickListener);

      // The field starts empty, so the clear button starts hidden.
      hideClear();
      // Thêm bộ lắng nghe việc nhập text vào ô text
      autoCompleteTextView.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
          // The clear button needs both non-empty text and focus. Text set while the field is
          // unfocused keeps it hidden.
          if (s.toString().length() > 0 && focused) {
            showClearButton();
          } else {
            hideClear();
          }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
          try {
            // Every change restarts the 250 ms wait. Typing "abc" quickly cancels two pending
            // tasks, and the listener is called only once.
            timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {

              @Override
              public void run() {
                try {
                  // The TimerTask runs on the timer's background thread, so the listener call is
                  // moved onto the UI thread.
                  if (activity != null) {
                    activity.runOnUiThread(new Runnable() {

                      @Override
                      public void run() {
                        try {
                          if (clickListener != null) {
                            // s is the live Editable, so the listener sees the text as it is when
                            // the task runs, not when it was scheduled.
                            clickListener.afterTextChanged(s);
                          }
                        } catch (Exception e) {
                          SystemUtils.logException(e);
                        }
                      }
                    });
                  }
                } catch (Exception e) {
                  SystemUtils.logException(e);
                }
              }
            }, 250);
          } catch (Exception e2) {
            SystemUtils.logException(e2);
          }
        }
      });

      autoCompleteTextView.setOnFocusChangeListener(new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          try {
            // Updated before the clear button logic so later watcher calls read the current focus
            // state.
            focused = hasFocus;
            // Losing focus always hides the clear button. Gaining focus sets it from the current
            // text and then opens the soft keyboard.
            if (!hasFocus) {
              hideClear();
            } else {
              // set lại trạng thái của nút clear khi người dùng nhấn
              if (autoCompleteTextView.getText().toString().length() == 0) {
                hideClear();
              } else {
                showClearButton();
              }

              //show keyboard khi ng dùng click vào cho input
              showKeyboard(getContext(), autoCompleteTextView);
            }
            // The caller's listener runs last and receives the inner field as v, not this
            // container.
            if (focusChangeListener != null) {
              focusChangeListener.onFocusChange(v, hasFocus);//gọi lại sự kiện của dev đã custom
            }
          } catch (Exception e) {
            SystemUtils.logException(e);
          }
        }
      });

      // The icon only notifies the listener. Opening the dropdown is left to the listener, for
      // example through showDropDown.
      dropdownIcon.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          try {
            if (clickListener != null) {
              clickListener.onClickDropdown();
            }
          } catch (Exception e) {
            SystemUtils.logException(e);
          }
        }
      });

      // Reports the initial hidden state after hideClear, because hideClear's guard already
      // skipped the call.
      onVisibilityChanged(clearButton.getVisibility());

    } catch (Exception e) {
      SystemUtils.logException(e);
    }
  }

  /**
   * Xử lý text input khi text trong input bị setText với hoặc không có focus
   *
   * @param text:       text trong input
   * @param shouldFire: điều kiện có hay không notify hiện thông tin của adapter
   */
  public void setTextWithWatcher(String text, boolean shouldFire) {
    // Tạm gỡ textWatcher cũ ra nếu không cần fire
    if (!shouldFire) {
      // Detaching the caller's watcher keeps a programmatic set from reaching it. The inner
      // watcher still runs and still schedules the debounced callback.
      if (textWatcher != null) {
        this.autoCompleteTextView.removeTextChangedListener(textWatcher);
      }
    }

    // Null or empty text leaves the field unchanged, so passing "" does not clear it.
    if (!TextUtils.isEmpty(text)) {
      autoCompleteTextView.setText(text);
      if (shouldFire) {
        // Puts the cursor at the end and requests focus, which fires the focus listener; that
        // shows the clear button if there is text and opens the keyboard.
        autoCompleteTextView.setSelection(text.length());
        autoCompleteTextView.requestFocus();
      }
    }

    if (!shouldFire) {
      // The watcher is reattached 500 ms later, so user edits made within that window also bypass
      // it. new Handler() uses the calling thread's Looper, so this path must run on a thread that
      // has one.
      int delay = 500;
      new Handler().postDelayed(new Runnable() {
        public void run() {
          try {
            if (textWatcher != null) {
              autoCompleteTextView.addTextChangedListener(textWatcher);
            }
          } catch (Exception e) {
            SystemUtils.logException(e);
          }
        }
      }, delay);
    }
  }

  /**
   * Hiển thị nút clear
   */
  public final void showClearButton() {
    // Same guard as hideClear: the visibility is changed and reported only when it actually
    // differs.
    if (clearButton != null) {
      if (clearButton.getVisibility() != VISIBLE) {
        clearButton.setVisibility(VISIBLE);
        onVisibilityChanged(clearButton.getVisibility());
      }
    }
  }

  /**
   * Show dropdown cho âm tó input
   */
  public void showDropDown() {
    if (autoCompleteTextView != null) {
      autoCompleteTextView.showDropDown();
    }
  }

  /**
   * Forces the keyboard to open.
   *
   * @param context
   * @param view    the focused view
   */
  public final void showKeyboard(Context context, View view) {
    // A null view is ignored and no focus is requested.
    if (view == null) {
      return;
    }

    try {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        // Focus is requested first because showSoftInput acts on the view that is focused. The
        // flag value 0 passes no extra options.
        view.requestFocus();

        //always open
        imm.showSoftInput(view, 0);
      }
    } catch (Exception e) {
      SystemUtils.logException(e);
    }
  }

  /**
   * The intersection bound matches what AutoCompleteTextView.setAdapter requires.
   */
  public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
    if (autoCompleteTextView != null) {
      autoCompleteTextView.setAdapter(adapter);
    }
  }

  public void setEllipsize(TextUtils.TruncateAt ellipsize) {
    if (autoCompleteTextView != null) {
      autoCompleteTextView.setEllipsize(ellipsize);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Enables the container first and then each child, so the clear button and dropdown icon stop
    // taking clicks when disabled.
    super.setEnabled(enabled);
    try {
      if (autoCompleteTextView != null) {
        autoCompleteTextView.setEnabled(enabled);
      }
      if (clearButton != null) {
        clearButton.setEnabled(enabled);
      }
      if (dropdownIcon != null) {
        dropdownIcon.setEnabled(enabled);
      }
    } catch (Exception e) {
      SystemUtils.logException(e);
    }
  }

  @Override
  public void setGravity(int gravity) {
    // Only the text field's gravity changes; the container's own gravity is left as it is.
    autoCompleteTextView.setGravity(gravity);
  }

  public void setInputType(int type) {
    autoCompleteTextView.setInputType(type);
  }

  public void setKeyListener(DigitsKeyListener instance) {
    autoCompleteTextView.setKeyListener(instance);
  }

  /**
   * Thiết lập độ dài dòng cho phép trong ô text
   *
   * @param maxLeng độ dài tối đa
   */
  public void setMaxLength(int maxLeng) {
    // Replaces all existing input filters with a single length filter, dropping any set earlier.
    try {
      InputFilter[] filterArray = new InputFilter[1];
      filterArray[0] = new InputFilter.LengthFilter(maxLeng);
      autoCompleteTextView.setFilters(filterArray);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Thiết lập số dòng tối đa cho text
   *
   * @param i số dòng tối đa
   */
  public void setMaxLine(int i) {
    autoCompleteTextView.setMaxLines(i);
  }

  /**
   * Thiết lập vị trí khởi tạo của text cursor
   *
   * @param start vị trí cần khởi tạo
   */
  public void setSelection(int start) {
    // EditText.setSelection throws IndexOutOfBoundsException for a position past the text length.
    // That exception is not caught here.
    autoCompleteTextView.setSelection(start);
  }

  /**
   * Set text cho Auto Complete Text View và fire nếu cần
   */
  public void setText(String s) {
    // Goes through setTextWithWatcher with shouldFire true, so empty text is ignored and non-empty
    // text takes focus.
    setTextWithWatcher(s, true);
  }

  public void setTextSize(float size) {
    autoCompleteTextView.setTextSize(size);
  }

  /**
   * Thiết lập số chữ nhập tối thiểu trước khi hiện ra dropdown danh sách
   *
   * @param threshold số ký tự tối thiểu để hiển thị
   */
  public void setThreshold(int threshold) {
    if (autoCompleteTextView != null) {
      autoCompleteTextView.setThreshold(threshold);
    }
  }

  @Override
  public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
    // Stores the listener instead of calling super, so the inner field's own listener stays in
    // place.
    focusChangeListener = listener;
  }

  /**
   * Tạo Adapter tồn tại method getItem và getCount để thiết lập Adaptere cho dropdown
   */
  public static class ListViewSuggestIpPrinterAdapter extends ArrayAdapter<String> implements Filterable {
    public LayoutInflater inflater;
    /**
     * The currently shown list. publishResults replaces it after each filter pass.
     */
    public List<String> items;
    /**
     * Matched to originalItems by index, not to the filtered items.
     */
    public List<String> subTitles;

    /**
     * While false, every filter pass returns the full list, whatever was typed.
     */
    public boolean filterEnabled = false;
    public List<String> originalItems;
    public SuggestFilter filter;
    public IItemClick itemClickListener;


    public ListViewSuggestIpPrinterAdapter(Context context, List<String> items, List<String> subTitles) {
      // The superclass gets no data; getItem and getCount are overridden to read from items.
      super(context, LayoutRes2.item_auto_complete_sale_report_by_item);
      this.items = items;
      this.subTitles = subTitles;
      // A separate copy, so replacing items during filtering never loses the full list.
      this.originalItems = new ArrayList<String>(this.items);

      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
      return items.get(position);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Filter getFilter() {
      // Created lazily and reused for every later filter request.
      if (filter == null) {
        filter = new SuggestFilter();
      }
      return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      try {
        // A new row is inflated only when there is no recycled view. Reused rows get their holder
        // back from the tag.
        if (convertView == null) {
          convertView = inflater.inflate(LayoutRes2.item_auto_complete_suggest_ip_printer_item, parent, false);

          holder = new ViewHolder();
          holder.rootView = convertView.findViewById(ViewIds.root);
          holder.ipAddressView = (TextView) convertView.findViewById(ViewIds.tvIpAddress);
          holder.subTitleView = (TextView) convertView.findViewById(ViewIds.tvSubTitle);
          convertView.setTag(holder);

        } else {
          holder = (ViewHolder) convertView.getTag();
        }

        // Reattached on every bind so the click reports this row's text and position in the
        // current filtered list.
        holder.rootView.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (itemClickListener != null) {
              itemClickListener.onItemClick(items.get(position), position);
            }
          }
        });

        String ipAddress = items.get(position);
        // Equal sizes are taken to mean the list is unfiltered. Otherwise the text is looked up in
        // originalItems. For example, originals ["a","b","c"] with subtitles ["x","y","z"]
        // filtered to ["c"] give index 2 and subtitle "z". Duplicate texts all get the first
        // match's subtitle.
        int subTitleIndex = items.size() == originalItems.size() ? position : originalItems.indexOf(ipAddress);
        // An index outside subTitles, or -1, gives null, and the subtitle row is hidden.
        String subTitle = subTitleIndex >= 0 && subTitleIndex < subTitles.size() ? subTitles.get(subTitleIndex) : null;

        if (TextUtils.isEmpty(ipAddress)) {
          holder.ipAddressView.setText("");
        } else {
          holder.ipAddressView.setText(ipAddress);
        }

        if (TextUtils.isEmpty(subTitle)) {
          holder.subTitleView.setText("");
          holder.subTitleView.setVisibility(View.GONE);
        } else {
          holder.subTitleView.setText(subTitle);
          holder.subTitleView.setVisibility(View.VISIBLE);
        }

      } catch (Exception e) {
        SystemUtils.logException(e);
      }

      return convertView;
    }

    public void setFilterEnabled(boolean filter) {
      filterEnabled = filter;
    }

    public void setItemClickListener(IItemClick listener) {
      itemClickListener = listener;
    }


    public class SuggestFilter extends Filter {

      public Object lock = new Object();

      public SuggestFilter() {
      }

      @Override
      public FilterResults performFiltering(CharSequence constraint) {
        // Returns originalItems itself rather than a copy, so the shown list becomes that same
        // instance.
        if (!filterEnabled) {
          FilterResults results = new FilterResults();
          results.values = originalItems;
          results.count = originalItems.size();
          return results;
        } else {
          FilterResults results = new FilterResults();

          if (originalItems == null) {
            if (lock != null) {
              synchronized (lock) {
                originalItems = new ArrayList<String>(items);
              }
            }
          }
          // An empty or null constraint returns a copy of every original item.
          if (constraint == null || constraint.length() == 0) {
            synchronized (lock) {
              ArrayList<String> list = new ArrayList<String>(originalItems);
              results.values = list;
              results.count = list.size();
            }
          } else {
            // Both sides are lowercased and stripped of marks. For example, the constraint "Đà"
            // becomes "da" and matches the item "Đà Nẵng", which becomes "da nang".
            String filterString = removeDiacritics(constraint.toString().toLowerCase(Locale.getDefault()));

            final List<String> list = originalItems;

            int c = list.size();
            final List<String> nlist = new ArrayList<String>(c);

            for (int i = 0; i < c; i++) {
              String item = list.get(i);
              // Empty items never match a non-empty constraint.
              if (!TextUtils.isEmpty(item)) {
                String itemToCheck = removeDiacritics(item).toLowerCase(Locale.getDefault());
                if (itemToCheck.contains(filterString)) {
                  // The unmodified item text is kept so rows show the original accents.
                  nlist.add(list.get(i));
                }
              }
            }

            results.values = nlist;
            results.count = nlist.size();
          }

          return results;
        }
      }

      @Override
      public void publishResults(CharSequence constraint, FilterResults results) {
        // Null results become an empty list, so getCount never reads a null list.
        if (results.values != null) {
          items = (ArrayList<String>) results.values;
        } else {
          items = new ArrayList<String>();
        }

        // Zero matches invalidate the data set rather than just refreshing it.
        if (results.count > 0) {
          notifyDataSetChanged();
        } else {
          notifyDataSetInvalidated();
        }

      }
    }

    /**
     * Remove accent of string
     */
    public static String removeDiacritics(String string) {
      // NFD splits accented letters into a base letter plus combining marks, and the pattern
      // removes those marks. Đ and đ have no decomposition, so they are replaced explicitly.
      String normalizedString = Normalizer.normalize(string, Normalizer.Form.NFD);
      Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
      String result = pattern.matcher(normalizedString).replaceAll("").replace("Đ", "D").replace("đ", "d");
      return result;
    }

    /**
     * Receives the row's text and its position in the current filtered list.
     */
    public interface IItemClick {
      public void onItemClick(String item, int postion);
    }

    /**
     * Stored as the row view's tag, so findViewById runs only once per inflated row.
     */
    public class ViewHolder {
      public View rootView;
      public TextView ipAddressView;
      public TextView subTitleView;
    }


  }

  /**
   * Just add a small method to get Editable from EditText
   */
  public interface IOnClickListener {
    /**
     * On after text changed editable.
     */
    void afterTextChanged(Editable s);

    /**
     * On click dropdown icon.
     */
    void onClickDropdown();
  }
}
