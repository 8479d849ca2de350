/*
 * Turns inflated list-item views into their binding objects for 26 item layouts, and turns layout
 * tags back into layout ids. getDataBinder looks up the layout resource id in
 * INTERNAL_LAYOUT_ID_LOOKUP to get a local index from 1 to 26. It then checks the root view's tag
 * against that layout's expected "layout/<name>_0" string and builds the matching binding.
 * getLayoutId goes the other way, through InnerLayoutIdLookup, and convertBrIdToString names
 * binding ids through InnerBrLookup. collectDependencies lists two more mappers that this one
 * depends on.
 */
package com.example.laidianapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.example.laidianapp.databinding.ItemAddressBindingImpl;
import com.example.laidianapp.databinding.ItemCalledRecordBindingImpl;
import com.example.laidianapp.databinding.ItemCityBindingImpl;
import com.example.laidianapp.databinding.ItemCollectBindingImpl;
import com.example.laidianapp.databinding.ItemCouponBindingImpl;
import com.example.laidianapp.databinding.ItemEvaluateBindingImpl;
import com.example.laidianapp.databinding.ItemEvaluateImageBindingImpl;
import com.example.laidianapp.databinding.ItemGoods1BindingImpl;
import com.example.laidianapp.databinding.ItemGoods2BindingImpl;
import com.example.laidianapp.databinding.ItemGoodsBindingImpl;
import com.example.laidianapp.databinding.ItemGoodsTypeBindingImpl;
import com.example.laidianapp.databinding.ItemHelpCenterBindingImpl;
import com.example.laidianapp.databinding.ItemJuliBindingImpl;
import com.example.laidianapp.databinding.ItemMoneyRecordBindingImpl;
import com.example.laidianapp.databinding.ItemMsgNoticeBindingImpl;
import com.example.laidianapp.databinding.ItemOrderDetailsBindingImpl;
import com.example.laidianapp.databinding.ItemOrderListBindingImpl;
import com.example.laidianapp.databinding.ItemRechargeBindingImpl;
import com.example.laidianapp.databinding.ItemShoppingCartBindingImpl;
import com.example.laidianapp.databinding.ItemTeamBindingImpl;
import com.example.laidianapp.databinding.ItemTest0BindingImpl;
import com.example.laidianapp.databinding.ItemTest1BindingImpl;
import com.example.laidianapp.databinding.ItemVideoBindingImpl;
import com.example.laidianapp.databinding.ItemVideoEditBindingImpl;
import com.example.laidianapp.databinding.ItemVideoUserBindingImpl;
import com.example.laidianapp.databinding.ItemWriteOffBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a key it does not hold, so 0
   * can only mean the layout is unknown. Each constant must stay distinct and must match one case
   * in getDataBinder's switch.
   */
  private static final int LAYOUT_ITEMADDRESS = 1;

  private static final int LAYOUT_ITEMCALLEDRECORD = 2;

  private static final int LAYOUT_ITEMCITY = 3;

  private static final int LAYOUT_ITEMCOLLECT = 4;

  private static final int LAYOUT_ITEMCOUPON = 5;

  private static final int LAYOUT_ITEMEVALUATE = 6;

  private static final int LAYOUT_ITEMEVALUATEIMAGE = 7;

  private static final int LAYOUT_ITEMGOODS = 8;

  private static final int LAYOUT_ITEMGOODS1 = 9;

  private static final int LAYOUT_ITEMGOODS2 = 10;

  private static final int LAYOUT_ITEMGOODSTYPE = 11;

  private static final int LAYOUT_ITEMHELPCENTER = 12;

  private static final int LAYOUT_ITEMJULI = 13;

  private static final int LAYOUT_ITEMMONEYRECORD = 14;

  private static final int LAYOUT_ITEMMSGNOTICE = 15;

  private static final int LAYOUT_ITEMORDERDETAILS = 16;

  private static final int LAYOUT_ITEMORDERLIST = 17;

  private static final int LAYOUT_ITEMRECHARGE = 18;

  private static final int LAYOUT_ITEMSHOPPINGCART = 19;

  private static final int LAYOUT_ITEMTEAM = 20;

  private static final int LAYOUT_ITEMTEST0 = 21;

  private static final int LAYOUT_ITEMTEST1 = 22;

  private static final int LAYOUT_ITEMVIDEO = 23;

  private static final int LAYOUT_ITEMVIDEOEDIT = 24;

  private static final int LAYOUT_ITEMVIDEOUSER = 25;

  private static final int LAYOUT_ITEMWRITEOFF = 26;

  /**
   * Maps R.layout ids to the local indexes above. The initial capacity of 26 equals the number of
   * entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // A layout added here also needs a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup. Without the case, its views fall through the switch and get null.
    // Without the tag entry, getLayoutId returns 0 for its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_address, LAYOUT_ITEMADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_called_record, LAYOUT_ITEMCALLEDRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_city, LAYOUT_ITEMCITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_collect, LAYOUT_ITEMCOLLECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_coupon, LAYOUT_ITEMCOUPON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_evaluate, LAYOUT_ITEMEVALUATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_evaluate_image, LAYOUT_ITEMEVALUATEIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_goods, LAYOUT_ITEMGOODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_goods_1, LAYOUT_ITEMGOODS1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_goods_2, LAYOUT_ITEMGOODS2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_goods_type, LAYOUT_ITEMGOODSTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_help_center, LAYOUT_ITEMHELPCENTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_juli, LAYOUT_ITEMJULI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_money_record, LAYOUT_ITEMMONEYRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_msg_notice, LAYOUT_ITEMMSGNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_order_details, LAYOUT_ITEMORDERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_order_list, LAYOUT_ITEMORDERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recharge, LAYOUT_ITEMRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_shopping_cart, LAYOUT_ITEMSHOPPINGCART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_team, LAYOUT_ITEMTEAM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_test_0, LAYOUT_ITEMTEST0);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_test_1, LAYOUT_ITEMTEST1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video, LAYOUT_ITEMVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video_edit, LAYOUT_ITEMVIDEOEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_video_user, LAYOUT_ITEMVIDEOUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_write_off, LAYOUT_ITEMWRITEOFF);
  }

  /**
   * Builds the binding for one inflated root view. It returns null only for layout ids this mapper
   * does not list; for any listed layout it either returns a binding or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId yields 0 here, skips the whole block and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag, not just the layout id, decides the result, so a view inflated from some other
      // layout cannot be bound as this one.
      final Object tag = view.getTag();
      if(tag == null) {
        // A null tag fails for every listed layout before the switch is reached. It throws
        // RuntimeException rather than the per-layout IllegalArgumentException.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        // Every case follows the same pattern: accept only the exact tag string for its layout,
        // build that layout's binding from the given component and view, or throw an exception
        // naming the layout and the tag received.
        case  LAYOUT_ITEMADDRESS: {
          // The literal's equals is called with the tag, so a tag that is not a String never
          // matches and falls to the throw. For example, a tag of "layout/item_address_1" throws,
          // with that value in the message.
          if ("layout/item_address_0".equals(tag)) {
            return new ItemAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_address is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCALLEDRECORD: {
          if ("layout/item_called_record_0".equals(tag)) {
            return new ItemCalledRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_called_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCITY: {
          if ("layout/item_city_0".equals(tag)) {
            return new ItemCityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_city is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOLLECT: {
          if ("layout/item_collect_0".equals(tag)) {
            return new ItemCollectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_collect is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOUPON: {
          if ("layout/item_coupon_0".equals(tag)) {
            return new ItemCouponBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_coupon is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEVALUATE: {
          if ("layout/item_evaluate_0".equals(tag)) {
            return new ItemEvaluateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_evaluate is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMEVALUATEIMAGE: {
          if ("layout/item_evaluate_image_0".equals(tag)) {
            return new ItemEvaluateImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_evaluate_image is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGOODS: {
          if ("layout/item_goods_0".equals(tag)) {
            return new ItemGoodsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_goods is invalid. Received: " + tag);
        }
        // The _0 suffix goes after the full layout name, so item_goods_1 expects
        // "layout/item_goods_1_0". That is distinct from item_goods, whose tag is
        // "layout/item_goods_0", so each case only accepts its own layout.
        case  LAYOUT_ITEMGOODS1: {
          if ("layout/item_goods_1_0".equals(tag)) {
            return new ItemGoods1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_goods_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGOODS2: {
          if ("layout/item_goods_2_0".equals(tag)) {
            return new ItemGoods2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_goods_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGOODSTYPE: {
          if ("layout/item_goods_type_0".equals(tag)) {
            return new ItemGoodsTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_goods_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMHELPCENTER: {
          if ("layout/item_help_center_0".equals(tag)) {
            return new ItemHelpCenterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_help_center is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMJULI: {
          if ("layout/item_juli_0".equals(tag)) {
            return new ItemJuliBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_juli is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMONEYRECORD: {
          if ("layout/item_money_record_0".equals(tag)) {
            return new ItemMoneyRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_money_record is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMSGNOTICE: {
          if ("layout/item_msg_notice_0".equals(tag)) {
            return new ItemMsgNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_msg_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMORDERDETAILS: {
          if ("layout/item_order_details_0".equals(tag)) {
            return new ItemOrderDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_order_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMORDERLIST: {
          if ("layout/item_order_list_0".equals(tag)) {
            return new ItemOrderListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_order_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECHARGE: {
          if ("layout/item_recharge_0".equals(tag)) {
            return new ItemRechargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recharge is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSHOPPINGCART: {
          if ("layout/item_shopping_cart_0".equals(tag)) {
            return new ItemShoppingCartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_shopping_cart is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEAM: {
          if ("layout/item_team_0".equals(tag)) {
            return new ItemTeamBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_team is invalid. Received: " + tag);
        }
        // Here too the suffix follows the whole name: item_test_0 expects "layout/item_test_0_0",
        // not "layout/item_test_0".
        case  LAYOUT_ITEMTEST0: {
          if ("layout/item_test_0_0".equals(tag)) {
            return new ItemTest0BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_test_0 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTEST1: {
          if ("layout/item_test_1_0".equals(tag)) {
            return new ItemTest1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_test_1 is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEO: {
          if ("layout/item_video_0".equals(tag)) {
            return new ItemVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEOEDIT: {
          if ("layout/item_video_edit_0".equals(tag)) {
            return new ItemVideoEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIDEOUSER: {
          if ("layout/item_video_user_0".equals(tag)) {
            return new ItemVideoUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_video_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMWRITEOFF: {
          if ("layout/item_write_off_0".equals(tag)) {
            return new ItemWriteOffBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_write_off is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is absent from INTERNAL_LAYOUT_ID_LOOKUP, since all 26 local
    // indexes have a case that returns or throws.
    return null;
  }

  /**
   * The overload for a layout whose root is made of several views; only the first view's tag is
   * examined.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always in range.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // As in the single-view overload, a first view without a tag throws for any listed layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a layout tag back to its R.layout id, the inverse of the tag checks in getDataBinder.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value as an unknown tag, so 0 means no match in both cases.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/item_city_0" gives R.layout.item_city. The null test comes before
    // unboxing, so an unknown tag returns 0 instead of throwing NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns "_all" for id 0 and null for any other id, because InnerBrLookup holds one entry and
    // SparseArray.get returns null for absent keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding new instances of two other mappers this one depends
   * on.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zm.basejava.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder, so its table is filled only when convertBrIdToString first reads it, by the
   * rules of Java class initialization.
   */
  private static class InnerBrLookup {
    /**
     * Mirrors BR: id 0 is _all, the only binding id shown there.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * A nested holder like InnerBrLookup, so the tag map is filled only when getLayoutId first reads
   * it.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The initial capacity equals the 26 entries added below.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      // Each key must be exactly the tag string its layout's case in getDataBinder accepts. That
      // way the layout id found for a tag leads getDataBinder to accept the same view.
      sKeys.put("layout/item_address_0", com.example.laidianapp.R.layout.item_address);
      sKeys.put("layout/item_called_record_0", com.example.laidianapp.R.layout.item_called_record);
      sKeys.put("layout/item_city_0", com.example.laidianapp.R.layout.item_city);
      sKeys.put("layout/item_collect_0", com.example.laidianapp.R.layout.item_collect);
      sKeys.put("layout/item_coupon_0", com.example.laidianapp.R.layout.item_coupon);
      sKeys.put("layout/item_evaluate_0", com.example.laidianapp.R.layout.item_evaluate);
      sKeys.put("layout/item_evaluate_image_0", com.example.laidianapp.R.layout.item_evaluate_image);
      sKeys.put("layout/item_goods_0", com.example.laidianapp.R.layout.item_goods);
      sKeys.put("layout/item_goods_1_0", com.example.laidianapp.R.layout.item_goods_1);
      sKeys.put("layout/item_goods_2_0", com.example.laidianapp.R.layout.item_goods_2);
      sKeys.put("layout/item_goods_type_0", com.example.laidianapp.R.layout.item_goods_type);
      sKeys.put("layout/item_help_center_0", com.example.laidianapp.R.layout.item_help_center);
      sKeys.put("layout/item_juli_0", com.example.laidianapp.R.layout.item_juli);
      sKeys.put("layout/item_money_record_0", com.example.laidianapp.R.layout.item_money_record);
      sKeys.put("layout/item_msg_notice_0", com.example.laidianapp.R.layout.item_msg_notice);
      sKeys.put("layout/item_order_details_0", com.example.laidianapp.R.layout.item_order_details);
      sKeys.put("layout/item_order_list_0", com.example.laidianapp.R.layout.item_order_list);
      sKeys.put("layout/item_recharge_0", com.example.laidianapp.R.layout.item_recharge);
      sKeys.put("layout/item_shopping_cart_0", com.example.laidianapp.R.layout.item_shopping_cart);
      sKeys.put("layout/item_team_0", com.example.laidianapp.R.layout.item_team);
      sKeys.put("layout/item_test_0_0", com.example.laidianapp.R.layout.item_test_0);
      sKeys.put("layout/item_test_1_0", com.example.laidianapp.R.layout.item_test_1);
      sKeys.put("layout/item_video_0", com.example.laidianapp.R.layout.item_video);
      sKeys.put("layout/item_video_edit_0", com.example.laidianapp.R.layout.item_video_edit);
      sKeys.put("layout/item_video_user_0", com.example.laidianapp.R.layout.item_video_user);
      sKeys.put("layout/item_write_off_0", com.example.laidianapp.R.layout.item_write_off);
    }
  }
}
