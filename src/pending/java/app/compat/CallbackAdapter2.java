/*
 * Gathers many unrelated callback roles into one class: each instance stores an int type and a
 * target object, and each interface method casts target to the class its role needs. Some
 * constructors build the target, such as an unstable content provider client (type 29) that query
 * reads and close releases, or a big-endian byte buffer (type 21) that readShort reads. Methods
 * that serve several roles switch on type, with one listed case and every other value going to the
 * default branch. A target of the wrong class for the method called fails with ClassCastException.
 */
package app.compat;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.gozayaan.hometown.R;
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycManualVerificationFormFragment;
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycVerificationAddressFormFragment;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import j$.util.Objects;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import accessibility.ViewCommand;
import client.ClientCallbacks;
import collect.ItemList;
import config.EngineConfig;
import connection.ConnectionFailureListener;
import core.DelegateHolder;
import factory.ObjectFactory;
import font.FontCallback;
import form.FieldCallback;
import inject.ValueProvider;
import loader.LoaderParams;
import menu.MenuCallback;
import menu.MenuModel;
import pager.PagerAccessibility;
import provider.ContentQuery;
import sheet.InsetsCallback;
import sheet.SheetDialog;
import tasks.PendingTask;
import tasks.TaskContinuation;
import viewbinding.HttpFetcher;
import app.viewmodel.RemittanceKycViewModel;

public final class CallbackAdapter2
implements OnApplyWindowInsetsListener, ContentQuery, ViewCommand, FontCallback, MenuCallback,
        androidx.appcompat.widget.n_2, androidx.recyclerview.widget.x0_2, ObjectFactory,
        com.bumptech.glide.manager.n_2, FieldCallback, com.google.common.base.d,
        TaskContinuation, ConnectionFailureListener, ValueProvider {
    public static CallbackAdapter2 instance;
    // Selects which of the implemented callback roles this instance serves.
    public final int type;
    /**
     * Shared by every role; scan and setBytes replace it, and the other methods only read and cast
     * it.
     */
    public Object target;

    public CallbackAdapter2(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final int a() {
        // Returns the target's n minus its right padding; with n 1080 and padding 24 the result is
        // 1056.
        androidx.recyclerview.widget.W_2 layoutManager = (androidx.recyclerview.widget.W_2) this.target;
        return layoutManager.n - layoutManager.getPaddingRight();
    }

    @Override
    public final Object apply(Object object) {
        ((com.google.common.cache.q_2) this.target).b.m(object);
        return object;
    }

    @Override
    public final void close() {
        // The client is null when the Uri constructor found no provider, so release is skipped in
        // that case; query must not be used once the client has been released.
        ContentProviderClient client = (ContentProviderClient) this.target;
        if (client != null) {
            client.release();
        }
    }

    @Override
    public final int l(View view) {
        // Subtracts the left margin from W_2.L(view), while t adds the right margin to
        // W_2.M(view), so both results take the view's margins into account.
        ViewGroup.MarginLayoutParams layoutParams = (androidx.recyclerview.widget.X_2) view.getLayoutParams();
        ((androidx.recyclerview.widget.W_2) this.target).getClass();
        return androidx.recyclerview.widget.W_2.L(view) - layoutParams.leftMargin;
    }

    @Override
    public final View q(int index) {
        return ((androidx.recyclerview.widget.W_2) this.target).F(index);
    }

    @Override
    public final int t(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (androidx.recyclerview.widget.X_2) view.getLayoutParams();
        ((androidx.recyclerview.widget.W_2) this.target).getClass();
        return androidx.recyclerview.widget.W_2.M(view) + layoutParams.rightMargin;
    }

    @Override
    public final int r() {
        return ((androidx.recyclerview.widget.W_2) this.target).getPaddingLeft();
    }

    /**
     * Version 3 selects the B_2 transform; any other value, such as 2 or 4, is logged and falls
     * back to D_2. The chosen transform is then applied to the same target and JSON. A missing
     * settings_version key makes getInt throw JSONException.
     */
    public com.google.firebase.crashlytics.internal.settings.a_2 parseSettings(JSONObject jSONObject) throws JSONException {
        com.google.firebase.crashlytics.internal.settings.c_2 transform;
        int version = jSONObject.getInt("settings_version");
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            transform = new com.google.android.gms.measurement.internal.D_2(2);
        } else {
            transform = new com.google.android.gms.measurement.internal.B_2(3);
        }
        return transform.c((com.google.android.gms.measurement.internal.C_2) this.target, jSONObject);
    }

    public final void postUpdate() {
        com.google.android.gms.internal.measurement.B1_2 monitor = (com.google.android.gms.internal.measurement.B1_2) this.target;
        // The flag is read and the message sent while the lock on b is held, so another thread
        // holding that lock cannot interleave between the check and the send.
        synchronized (monitor.b) {
            com.google.android.gms.internal.measurement.B1_2 current = (com.google.android.gms.internal.measurement.B1_2) this.target;
            if (current.a) {
                ((Handler) current.e).obtainMessage(R.id.com_google_android_gms_PlayCoreMonitorSoLoadStage).sendToTarget();
            }
        }
    }

    public final void scan(Long key) throws SQLException {
        // Accepts one generated key: scan(5) stores 5, and a following scan(7) throws SQLException
        // naming both 5 and 7. A null key leaves the slot open.
        Long current = (Long) this.target;
        if (current != null) {
            throw new SQLException("generated key has already been set to " + current + ", trying now to set to " + key);
        }
        this.target = key;
    }

    public final void setBytes(Object object) {
        // The cast throws ClassCastException for anything other than a byte array, before target
        // is changed.
        this.target = (byte[]) object;
    }

    public final short readShort(int offset) {
        ByteBuffer byteBuffer = (ByteBuffer) this.target;
        // The offset is absolute from the buffer start, which is the position after wrap. With
        // limit 10, offset 8 reads bytes 8 and 9, while offset 9 leaves only one byte and yields
        // -1.
        if (byteBuffer.remaining() - offset >= 2) {
            return byteBuffer.getShort(offset);
        }
        return (short) -1;
    }

    @Override
    public final PendingTask onAppSettingsLoaded(Object object) {
        PendingTask task;
        com.google.firebase.crashlytics.internal.settings.a_2 settings = (com.google.firebase.crashlytics.internal.settings.a_2) object;
        // Null settings are only logged, and d.l(null) is returned as in the other branch, so the
        // caller continues in both cases.
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings at app startup. Cannot send cached reports", null);
            task = com.bumptech.glide.d.l(null);
        } else {
            com.bumptech.glide.load.resource.bitmap.b_2 owner = (com.bumptech.glide.load.resource.bitmap.b_2) this.target;
            com.google.firebase.crashlytics.internal.common.m_2.a((com.google.firebase.crashlytics.internal.common.m_2) owner.c);
            com.google.firebase.crashlytics.internal.common.m_2 controller = (com.google.firebase.crashlytics.internal.common.m_2) owner.c;
            controller.m.n(controller.e_2.a, null);
            controller.q.c(null);
            task = com.bumptech.glide.d.l(null);
        }
        return task;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ClientCallbacks callbacks = (ClientCallbacks) this.target;
        // Forwards the failure unchanged to the target's callbacks.
        callbacks.onConnectionFailed(connectionResult);
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient contentProviderClient = (ContentProviderClient) this.target;
        if (contentProviderClient == null) {
            return null;
        }
        try {
            // The selection is fixed, so selectionArgs must supply the value for its single
            // placeholder; no sort order or cancellation signal is passed.
            return contentProviderClient.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException remoteException) {
            // A remote failure is logged and treated like a missing client by returning null.
            Log.w("FontsProvider", "Unable to query the content provider", remoteException);
            return null;
        }
    }

    @Override
    public final void onFieldEditCommit() {
        // Type 10 handles the manual verification form, and every other type is treated as the
        // address form. Each path refreshes the form's button first, then stores the unvalidated
        // field text both in the view model field and in its state handle under a fixed key.
        switch (this.type) {
            default: {
                RemittanceKycVerificationAddressFormFragment addressFragment = (RemittanceKycVerificationAddressFormFragment) this.target;
                RemittanceKycVerificationAddressFormFragment.updateNextButton(addressFragment);
                RemittanceKycViewModel viewModel = addressFragment.getViewModel();
                String postalCode = addressFragment.getPostalCode();
                viewModel.unvalidatedPostalCode = postalCode;
                viewModel.stateHandle.save(postalCode, "remittance_kyc_postal_code_without_validation");
                return;
            }
            case 10: {
                RemittanceKycManualVerificationFormFragment manualFragment = (RemittanceKycManualVerificationFormFragment) this.target;
                RemittanceKycManualVerificationFormFragment.updateSubmitButton(manualFragment);
                RemittanceKycViewModel viewModel = manualFragment.getViewModel();
                String fullName = manualFragment.getFullName();
                viewModel.unvalidatedFullName = fullName;
                viewModel.stateHandle.save(fullName, "remittance_kyc_full_name_without_validation");
            }
        }
    }

    @Override
    public final void onFieldEditDone() {
        // Does the same as onFieldEditCommit, so either event leaves the view model and the state
        // handle holding the current text.
        switch (this.type) {
            default: {
                RemittanceKycVerificationAddressFormFragment addressFragment = (RemittanceKycVerificationAddressFormFragment) this.target;
                RemittanceKycVerificationAddressFormFragment.updateNextButton(addressFragment);
                RemittanceKycViewModel viewModel = addressFragment.getViewModel();
                String postalCode = addressFragment.getPostalCode();
                viewModel.unvalidatedPostalCode = postalCode;
                viewModel.stateHandle.save(postalCode, "remittance_kyc_postal_code_without_validation");
                return;
            }
            case 10: {
                RemittanceKycManualVerificationFormFragment manualFragment = (RemittanceKycManualVerificationFormFragment) this.target;
                RemittanceKycManualVerificationFormFragment.updateSubmitButton(manualFragment);
                RemittanceKycViewModel viewModel = manualFragment.getViewModel();
                String fullName = manualFragment.getFullName();
                viewModel.unvalidatedFullName = fullName;
                viewModel.stateHandle.save(fullName, "remittance_kyc_full_name_without_validation");
            }
        }
    }

    @Override
    public final Object get() {
        // The target must be a holder whose own target is a Context; the package name is read from
        // that Context.
        String packageName = ((Context) ((DelegateHolder) this.target).target).getPackageName();
        if (packageName == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return packageName;
    }

    @Override
    public final void onFontLoaded(Typeface typeface) {
        com.google.android.material.internal.b_2 textHelper = (com.google.android.material.internal.b_2) this.target;
        // i(false) runs only when m accepts the typeface.
        if (textHelper.m(typeface)) {
            textHelper.i(false);
        }
    }

    @Override
    public final boolean onSwipeOrPageBack(View view) {
        // Type 4 drops out of the switch to the swipe-dismiss code below; every other type pages
        // back one item.
        switch (this.type) {
            default: {
                // From item 3 this requests item 2; the move happens only when the pager's r flag
                // is set, but true is returned either way.
                int previousItem = ((ViewPager2) view).getCurrentItem() - 1;
                ViewPager2 viewPager2 = (ViewPager2) ((PagerAccessibility) this.target).viewPager;
                if (viewPager2.r) {
                    viewPager2.c(previousItem);
                }
                return true;
            }
            case 4:
        }
        // When s rejects the view, it is left untouched and false is returned.
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        if (swipeDismissBehavior.s(view)) {
            WeakHashMap viewMap = androidx.core.view.Z_2.a;
            // Layout direction 1 is right-to-left. Direction 0 under RTL or 1 under LTR shifts by
            // minus the width, and any other combination shifts by plus, so a 300px view in LTR
            // with direction 0 moves 300px right.
            boolean rtl = view.getLayoutDirection() == 1;
            int swipeDirection = swipeDismissBehavior.e_2;
            // Slide the view out towards the side it is being dismissed to.
            view.offsetLeftAndRight(swipeDirection == 0 && rtl || swipeDirection == 1 && !rtl ? -view.getWidth()
                    : view.getWidth());
            // The view is made fully transparent before the listener is told, whatever the
            // listener then does.
            view.setAlpha(0.0f);
            DelegateHolder listener = swipeDismissBehavior.b;
            if (listener != null) {
                listener.hideView(view);
            }
            return true;
        }
        return false;
    }

    public CallbackAdapter2(int type, boolean flag) {
        this.type = type;
    }

    public CallbackAdapter2(int type) {
        this.type = type;
        // Type 2 gets a fresh PendingTask; any other type gets an ItemList whose items list starts
        // empty.
        switch (type) {
            case 2:
                this.target = new PendingTask();
                return;
            default: {
                ItemList itemList = new ItemList();
                itemList.items = new ArrayList<>();
                this.target = itemList;
                return;
            }
        }
    }

    public CallbackAdapter2(Uri uri, Context context) {
        this.type = 29;
        // An unstable client keeps a provider crash from ending this process; the adapter must
        // later be passed to close to release the client.
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public CallbackAdapter2(byte[] bytes, int limit) {
        // Big-endian order makes bytes 0x01 0x02 read as 258 in readShort, and the limit, not the
        // array length, caps what readShort may reach.
        this.type = 21;
        // Buffer.limit(int) is called through Buffer so older runtimes resolve the method.
        this.target = (ByteBuffer) ((Buffer) ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)).limit(limit);
    }

    @Override
    public String toString() {
        // Only type 22 appends the target, cast to l_2, to the default text; other types print the
        // plain object string.
        switch (this.type) {
            default: {
                return super.toString();
            }
            case 22:
        }
        return super.toString() + "{fragment=" + (com.bumptech.glide.manager.l_2) this.target + "}";
    }

    @Override
    public final Object createLoadEngine() {
        // Builds a new engine on every call from the config and fetcher held in the target's
        // LoaderParams.
        LoaderParams params = (LoaderParams) this.target;
        return new com.bumptech.glide.load.engine.i_2((EngineConfig) params.config, (HttpFetcher) params.fetcher);
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean closeAll) {
        // A closed submenu is matched through its root menu, because the search below compares
        // panels against the root.
        MenuModel rootMenu = menu.getRootMenu();
        int index = 0;
        boolean isSubMenu = rootMenu != menu;
        if (isSubMenu) {
            menu = rootMenu;
        }
        androidx.appcompat.app.A_2 delegate = (androidx.appcompat.app.A_2) this.target;
        androidx.appcompat.app.z_2[] panels = delegate.R;
        // A null panel array counts as empty, which leaves panel null so nothing is closed.
        int panelCount = panels != null ? panels.length : 0;
        androidx.appcompat.app.z_2 panel;
        // Find the panel that owns the closed menu.
        while (true) {
            if (index >= panelCount) {
                panel = null;
                break;
            }
            panel = panels[index];
            if (panel != null && panel.h == menu) {
                break;
            }
            index++;
        }
        if (panel != null) {
            // For a submenu, r is called with the panel's a and the root menu, and then t closes
            // the panel with true, whatever closeAll is.
            if (isSubMenu) {
                delegate.r(panel.a, panel, rootMenu);
                delegate.t(panel, true);
            } else {
                delegate.t(panel, closeAll);
            }
        }
    }

    @Override
    public boolean onPanelOpened(MenuModel menu) {
        // Only a root menu reaches the window callback, and only when K is set, a callback exists
        // and a0 is clear; true is returned in every case.
        if (menu == menu.getRootMenu()) {
            androidx.appcompat.app.A_2 delegate = (androidx.appcompat.app.A_2) this.target;
            if (delegate.K) {
                Window.Callback callback = delegate.l.getCallback();
                if (callback != null && !delegate.a0) {
                    callback.onMenuOpened(108, menu);
                }
            }
        }
        return true;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Type 3 drops out of the switch to the app bar code below; every other type updates the
        // bottom sheet dialog.
        switch (this.type) {
            default: {
                SheetDialog dialog = (SheetDialog) this.target;
                // The old callback is removed first, so the behavior does not keep a callback
                // built from outdated insets.
                InsetsCallback previousCallback = dialog.insetsCallback;
                if (previousCallback != null) {
                    dialog.behavior.W.remove(previousCallback);
                }
                dialog.insetsCallback = new InsetsCallback(dialog.sheetView, insets);
                dialog.insetsCallback.attachWindow(dialog.getWindow());
                InsetsCallback currentCallback = dialog.insetsCallback;
                BottomSheetBehavior bottomSheetBehavior = dialog.behavior;
                ArrayList callbacks = bottomSheetBehavior.W;
                if (!callbacks.contains(currentCallback)) {
                    callbacks.add(currentCallback);
                }
                // The insets are returned as received rather than consumed.
                return insets;
            }
            case 3:
        }
        AppBarLayout appBarLayout = (AppBarLayout) this.target;
        appBarLayout.getClass();
        WeakHashMap viewMap = androidx.core.view.Z_2.a;
        // Insets are kept only while the app bar fits system windows and null is stored otherwise,
        // so changing that flag also counts as a change.
        WindowInsetsCompat newInsets = appBarLayout.getFitsSystemWindows() ? insets : null;
        if (!Objects.equals(appBarLayout.g, newInsets)) {
            appBarLayout.g = newInsets;
            // Drawing stays off unless x is set and the top inset is positive; a top inset of 0
            // turns drawing off even when x exists.
            boolean drawsStatusBar = appBarLayout.x != null && appBarLayout.getTopInset() > 0;
            appBarLayout.setWillNotDraw(!drawsStatusBar);
            appBarLayout.requestLayout();
        }
        return insets;
    }
}
