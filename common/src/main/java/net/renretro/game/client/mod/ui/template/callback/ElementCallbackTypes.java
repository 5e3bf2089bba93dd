/*
 * Keeps a registry of callback types, each pairing an action name with a callback class and a
 * factory, and connects them to Gson. Static fields initialise top to bottom: the list is created
 * first, each constant then calls register, which appends to it, and the reader is built last.
 * registerTypeAdapter applies the polymorphic reader keyed on the JSON field "action", then gives
 * Gson one instance creator per registered class so each object is built through its type's
 * factory. It must be called on a GsonBuilder before that builder creates the Gson that reads
 * callbacks.
 */
package net.renretro.game.client.mod.ui.template.callback;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.util.ArrayList;
import java.util.List;

import net.renretro.game.client.mod.ui.template.callback.type.BackElementCallback;
import net.renretro.game.client.mod.ui.template.callback.type.CheckoutCallback;
import net.renretro.game.client.mod.ui.template.callback.type.CompletePurchaseCallback;
import net.renretro.game.client.mod.ui.template.callback.type.ConfirmationCallback;
import net.renretro.game.client.mod.ui.template.callback.type.CopyToClipboardCallback;
import net.renretro.game.client.mod.ui.template.callback.type.DownloadWorldCallback;
import net.renretro.game.client.mod.ui.template.callback.type.InviteCodeCallback;
import net.renretro.game.client.mod.ui.template.callback.type.JoinServerCallback;
import net.renretro.game.client.mod.ui.template.callback.type.ManageBillingCallback;
import net.renretro.game.client.mod.ui.template.callback.type.OpenLinkCallback;
import net.renretro.game.client.mod.ui.template.callback.type.OpenScreenCallback;
import net.renretro.game.client.mod.ui.template.callback.type.PlayCallback;
import net.renretro.game.client.mod.ui.template.callback.type.RefreshCallback;
import net.renretro.game.client.mod.ui.template.callback.type.RemoveVariablesCallback;
import net.renretro.game.client.mod.ui.template.callback.type.RenewServerCallback;
import net.renretro.game.client.mod.ui.template.callback.type.RequestCallback;
import net.renretro.game.client.mod.ui.template.callback.type.StoreVariablesCallback;
import net.renretro.game.client.mod.ui.template.callback.type.SubscribeCallback;
import net.renretro.game.client.mod.ui.template.callback.type.ToastCallback;
import net.renretro.game.client.mod.ui.template.callback.type.UploadWorldCallback;
import net.renretro.game.client.mod.util.gson.PolymorphicTypeReader;

/**
 * Registers the element callback types.
 */
public final class ElementCallbackTypes {
    /**
     * Must stay above the constants: static initialisers run in declaration order, so if this list
     * were declared later it would still be null when the first register call runs, and class
     * initialisation would fail with a NullPointerException. Entries keep registration order, and
     * nothing rejects a repeated name or class.
     */
    private static final List<ElementCallbackType<? extends ElementCallback>> VALUES = new ArrayList<>();

    /**
     * Each name here is the value given to the factory as the action when Gson creates an
     * instance, and the reader is set to look for the type under the JSON field "action".
     */
    public static final ElementCallbackType<BackElementCallback> BACK = register("back", BackElementCallback.class, BackElementCallback::new);
    public static final ElementCallbackType<CheckoutCallback> CHECKOUT = register("checkout", CheckoutCallback.class, CheckoutCallback::new);
    public static final ElementCallbackType<ConfirmationCallback> CONFIRMATION = register("confirmation", ConfirmationCallback.class, ConfirmationCallback::new);
    public static final ElementCallbackType<CompletePurchaseCallback> COMPLETE_PURCHASE = register("complete_purchase", CompletePurchaseCallback.class, CompletePurchaseCallback::new);
    public static final ElementCallbackType<CopyToClipboardCallback> COPY_TO_CLIPBOARD = register("copy_to_clipboard", CopyToClipboardCallback.class, CopyToClipboardCallback::new);
    public static final ElementCallbackType<DownloadWorldCallback> DOWNLOAD_WORLD = register("download_world", DownloadWorldCallback.class, DownloadWorldCallback::new);
    public static final ElementCallbackType<InviteCodeCallback> INVITE_CODE = register("invite_code", InviteCodeCallback.class, InviteCodeCallback::new);
    public static final ElementCallbackType<OpenScreenCallback> OPEN_SCREEN = register("open_screen", OpenScreenCallback.class, OpenScreenCallback::new);
    public static final ElementCallbackType<JoinServerCallback> JOIN_SERVER = register("join_server", JoinServerCallback.class, JoinServerCallback::new);
    public static final ElementCallbackType<ManageBillingCallback> MANAGE_BILLING = register("manage_billing", ManageBillingCallback.class, ManageBillingCallback::new);
    public static final ElementCallbackType<RefreshCallback> REFRESH = register("refresh", RefreshCallback.class, RefreshCallback::new);
    public static final ElementCallbackType<StoreVariablesCallback> STORE_VARIABLES = register("store_variables", StoreVariablesCallback.class, StoreVariablesCallback::new);
    public static final ElementCallbackType<PlayCallback> PLAY = register("play", PlayCallback.class, PlayCallback::new);
    public static final ElementCallbackType<RequestCallback> REQUEST = register("request", RequestCallback.class, RequestCallback::new);
    public static final ElementCallbackType<SubscribeCallback> SUBSCRIBE = register("subscribe", SubscribeCallback.class, SubscribeCallback::new);
    public static final ElementCallbackType<ToastCallback> TOAST = register("toast", ToastCallback.class, ToastCallback::new);
    public static final ElementCallbackType<RemoveVariablesCallback> REMOVE_VARIABLES = register("remove_variables", RemoveVariablesCallback.class, RemoveVariablesCallback::new);
    public static final ElementCallbackType<RenewServerCallback> RENEW_SERVER = register("renew_server", RenewServerCallback.class, RenewServerCallback::new);
    public static final ElementCallbackType<UploadWorldCallback> UPLOAD_WORLD = register("upload_world", UploadWorldCallback.class, UploadWorldCallback::new);
    public static final ElementCallbackType<OpenLinkCallback> OPEN_LINK = register("open_link", OpenLinkCallback.class, OpenLinkCallback::new);

    /**
     * Declared after every constant, so it is constructed only once all built-in types have been
     * registered. Its arguments are the base class, the type class and the field name that holds
     * the type.
     */
    private static final PolymorphicTypeReader<ElementCallback> READER = new PolymorphicTypeReader<>(ElementCallback.class, ElementCallbackType.class, "action");

    /**
     * Registers a type to be deserialized from Gson.
     * @param clazz The backing class.
     * @param factory A function to create an instance of the callback.
     * @return The callback type.
     */
    public static <T extends ElementCallback> ElementCallbackType<T> register(String type, Class<T> clazz, ElementCallbackType.Factory<T> factory) {
        // Because register is public, other code can add types at any time; a type registered
        // before registerTypeAdapter runs also gets an instance creator, one registered afterwards
        // does not.
        ElementCallbackType<T> elementCallbackType = new ElementCallbackType<>(type, clazz, factory);
        VALUES.add(elementCallbackType);
        return elementCallbackType;
    }

    /**
     * Registers the type adapter required to read JSON into subclasses of this type.
     */
    public static void registerTypeAdapter(GsonBuilder builder) {
        // The reader is applied first and the per-class creators are registered after it on the
        // same builder.
        READER.applyTo(builder);
        // Each callback is made by its type's factory, so that the defaults of its fields apply
        for (ElementCallbackType<? extends ElementCallback> type : VALUES) {
            // The lambda is typed to the base class because the loop variable is a wildcard type,
            // but Gson uses it only for exactly type.getClassType(), not for subclasses of it.
            // Each creator ignores the requested Type and calls the factory with type.getType(),
            // so for OPEN_LINK Gson gets an OpenLinkCallback built by OpenLinkCallback::new.
            builder.registerTypeAdapter(type.getClassType(), (InstanceCreator<ElementCallback>) t -> type.create(type.getType()));
        }
    }
}
