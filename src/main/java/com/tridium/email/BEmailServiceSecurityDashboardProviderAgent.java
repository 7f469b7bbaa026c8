/*
 * Reports the email service's account security state to the Security Dashboard, as an agent on the
 * email service type. The framework first hands the service to setSecurityDashboardItemsSource,
 * which stores it in the one instance field. The header, hyperlink and item methods all read that
 * field, so they need that call first. getSecurityDashboardItems reads the service's BEmailAccount
 * children and runs them through eight filters: four on the debug flag and four on the TLS
 * settings, each split by whether the account is enabled. A filter that matches at least one
 * account yields one item naming every match; a filter that matches none yields nothing.
 */
package com.tridium.email;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.baja.email.BEmailAccount;
import javax.baja.email.BEmailService;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmailServiceSecurityDashboardProviderAgent provides Security Dashboard items associated with
 * the EmailService.
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = "email:EmailService"
        )
)
public final class BEmailServiceSecurityDashboardProviderAgent
        extends BObject
        implements BISecurityDashboardProviderAgent
{
    @Override
    public Type getType() { return TYPE; }
    /**
     * Also serves as the lexicon owner for every item's summary and description keys, while the
     * section header resolves its key against the service's type instead.
     */
    public static final Type TYPE = Sys.loadType(BEmailServiceSecurityDashboardProviderAgent.class);

    ////////////////////////////////////////////////////////////////
    // BISecurityDashboardProviderAgent
    ////////////////////////////////////////////////////////////////

    @Override
    public void setSecurityDashboardItemsSource(final BIObject source) {
        // Throws ClassCastException when the source is not a BEmailService; until this runs,
        // service is null and the other dashboard methods throw NullPointerException.
        this.service = (BEmailService)source;
    }

    @Override
    public LexiconFormatInfo getSecurityDashboardSectionHeader(final Context cx) {
        return LexiconFormatInfo.make(service.getType(), "securityDashboard.emailService.sectionHeader");
    }

    @Override
    public BOrd getSecurityDashboardSectionHyperlinkOrd() {
        // The section header links to the service's navigation ord, relativized to the session.
        return service.getNavOrd().relativizeToSession();
    }

    // As the number/types of dashboard items could change between different versions of the
    // dashboard agent, increment the secure dashboard items version if the number/types change.
    @Override
    public int getSecurityDashboardItemsVersion() { return 1; }

    @Override
    public List<SecurityDashboardItem> getSecurityDashboardItems(final Context cx) {
        final List<SecurityDashboardItem> items = new ArrayList<>();

        // Only direct children of type BEmailAccount are considered.
        final BEmailAccount[] accounts = service.getChildren(BEmailAccount.class);

        // With no accounts, a single info item is returned and none of the per-account filters
        // run.
        if (accounts.length == 0) {
            items.add(SecurityDashboardItem.makeInfo(
                    TYPE,
                    NO_EMAIL_ACCOUNTS_SUMMARY,
                    NO_EMAIL_ACCOUNTS_DESCRIPTION
            ));
        } else {
            // Handle debug enabled / disabled for disabled / enabled accounts.
            items.addAll(getDebugDisabled(accounts, cx));
            // The four debug filters split accounts by the debug and enabled flags into disjoint
            // groups, so each account is named in exactly one debug item. For example, with A
            // enabled with debug, B disabled without debug and C enabled without debug, the items
            // come out in this order: an info item naming B, an alert naming A and an ok item
            // naming C.
            items.addAll(getNoDebugDisabled(accounts, cx));
            items.addAll(getDebugEnabled(accounts, cx));
            items.addAll(getNoDebugEnabled(accounts, cx));

            // Handle insecure / specified TLS for disabled / enabled accounts.
            items.addAll(getInsecureDisabled(accounts, cx));
            // The TLS filters are disjoint too: an account counts as secure when either SSL or
            // STARTTLS is set, and as insecure only when both are off.
            items.addAll(getSecureDisabled(accounts, cx));
            items.addAll(getInsecureEnabled(accounts, cx));
            items.addAll(getSecureEnabled(accounts, cx));
        }

        // The list is wrapped read-only, so callers can't add or remove items; the debug items
        // come first, then the TLS items, each group ordered disabled before enabled.
        return Collections.unmodifiableList(items);
    }

    ////////////////////////////////////////////////////////////////
    // Dashboard Items.
    ////////////////////////////////////////////////////////////////

    private static List<SecurityDashboardItem> getDebugDisabled(
            final BEmailAccount[] accounts,
            final Context context
    ) {
        final List<SecurityDashboardItem> items = new ArrayList<>();

        // Display names are resolved with the caller's context and kept in account order. They are
        // joined with a comma and space into the summary's single format argument, so two matches
        // give "A, B".
        final List<String> debugDisabledAccounts = Arrays.stream(accounts)
                .filter(account -> account.getDebug() && !account.getEnabled())
                .map(account -> account.getDisplayName(context))
                .collect(Collectors.toList());

        // When nothing matches, an empty list is returned rather than an item, so the caller's
        // addAll adds nothing.
        if (!debugDisabledAccounts.isEmpty()) {
            // Debug left on for a disabled account is reported at info level, not as an alert.
            items.add(SecurityDashboardItem.makeInfo(
                    TYPE,
                    LexiconFormatInfo.make(
                            TYPE,
                            DEBUG_ENABLED_FOR_DISABLED_ACCOUNT_SUMMARY,
                            String.join(", ", debugDisabledAccounts)
                    ),
                    ENABLING_DEBUG_DESCRIPTION
            ));
        }
        
        return items;
    }

    private static List<SecurityDashboardItem> getNoDebugDisabled(
            final BEmailAccount[] accounts,
            final Context context
    ) {
        final List<SecurityDashboardItem> items = new ArrayList<>();

        // Disabled accounts without debug are also reported at info level, with the shared debug
        // description.
        final List<String> noDebugDisabledAccounts = Arrays.stream(accounts)
                .filter(account -> !account.getDebug() && !account.getEnabled())
                .map(account -> account.getDisplayName(context))
                .collect(Collectors.toList());

        if (!noDebugDisabledAccounts.isEmpty()) {
            items.add(SecurityDashboardItem.makeInfo(
                    TYPE,
                    LexiconFormatInfo.make(
                            TYPE,
                            DEBUG_DISABLED_FOR_DISABLED_ACCOUNT_SUMMARY,
                            String.join(", ", noDebugDisabledAccounts)
                    ),
                    ENABLING_DEBUG_DESCRIPTION
            ));
        }
        
        return items;
    }

    private static List<SecurityDashboardItem> getDebugEnabled(
            final BEmailAccount[] accounts,
            final Context context
    ) {
        final List<SecurityDashboardItem> items = new ArrayList<>();

        final List<String> debugEnabledAccounts = Arrays.stream(accounts)
                .filter(account -> account.getDebug() && account.getEnabled())
                .map(account -> account.getDisplayName(context))
                .collect(Collectors.toList());

        if (!debugEnabledAccounts.isEmpty()) {
            // Among the debug items, only the group that is enabled with debug on raises an alert.
            items.add(SecurityDashboardItem.makeAlert(
                    TYPE,
                    LexiconFormatInfo.make(
                            TYPE,
                            DEBUG_ENABLED_FOR_ENABLED_ACCOUNT_SUMMARY,
                            String.join(", ", debugEnabledAccounts)
                    ),
                    ENABLING_DEBUG_DESCRIPTION
            ));
        }

        return items;
    }

    private static List<SecurityDashboardItem> getNoDebugEnabled(
            final BEmailAccount[] accounts,
            final Context context
    ) {
        final List<SecurityDashboardItem> items = new ArrayList<>();
        final List<String> noDebugEnabledAccounts = Arrays.stream(accounts)
                .filter(account -> !account.getDebug() && account.getEnabled())
                .map(account -> account.getDisplayName(context))
                .collect(Collectors.toList());

        if (!noDebugEnabledAccounts.isEmpty()) {
            // Enabled accounts with debug off are listed as ok and carry the same debug
            // description as the other three debug items.
            items.add(SecurityDashboardItem.makeOk(
                    TYPE,
                    LexiconFormatInfo.make(
                            TYPE,
                            DEBUG_DISABLED_FOR_ENABLED_ACCOUNT_SUMMARY,
                            String.join(", ", noDebugEnabledAccounts)
                    ),
                    ENABLING_DEBUG_DESCRIPTION
            ));
        }

        return items;
    }

    private static List<SecurityDashboardItem> getInsecureDisabled(
            final BEmailAccount[] accounts,
            final Context context
    ) {
        final List<SecurityDashboardItem> items = new ArrayList<>();

        // Insecure means that neither useSsl nor useStartTls is set; because these accounts are
        // disabled, the item is info level.
        final List<String> insecureDisabledAccounts = Arrays.stream(accounts)
                .filter(account -> !account.getUseSsl() && !account.getUseStartTls() && !account.getEnabled())
                .map(account -> account.getDisplayName(context))
                .collect(Collectors.toList());

        if (!insecureDisabledAccounts.isEmpty()) {
            items.add(SecurityDashboardItem.makeInfo(
                    TYPE,
                    LexiconFormatInfo.make(
                            TYPE,
                            NO_TLS_FOR_DISABLED_ACCOUNT_SUMMARY,
                            String.join(", ", insecureDisabledAccounts)
                    ),
                    DISABLING_TLS_DESCRIPTION
            ));
        }
        
        return items;
    }

    private static List<SecurityDashboardItem> getSecureDisabled(
            final BEmailAccount[] accounts,
            final Context context
    ) {
        final List<SecurityDashboardItem> items = new ArrayList<>();

        // The parentheses matter: without them && binds tighter, the enabled check would apply
        // only to the STARTTLS side, and enabled SSL accounts would match.
        final List<String> secureDisabledAccounts = Arrays.stream(accounts)
                .filter(account -> (account.getUseSsl() || account.getUseStartTls()) && !account.getEnabled())
                .map(account -> account.getDisplayName(context))
                .collect(Collectors.toList());

        if (!secureDisabledAccounts.isEmpty()) {
            items.add(SecurityDashboardItem.makeInfo(
                    TYPE,
                    LexiconFormatInfo.make(
                            TYPE,
                            SPECIFIED_TLS_FOR_DISABLED_ACCOUNT_SUMMARY,
                            String.join(", ", secureDisabledAccounts)
                    ),
                    DISABLING_TLS_DESCRIPTION
            ));
        }

        return items;
    }

    private static List<SecurityDashboardItem> getInsecureEnabled(
            final BEmailAccount[] accounts,
            final Context context
    ) {
        final List<SecurityDashboardItem> items = new ArrayList<>();

        final List<String> insecureEnabledAccounts = Arrays.stream(accounts)
                .filter(account -> !account.getUseSsl() && !account.getUseStartTls() && account.getEnabled())
                .map(account -> account.getDisplayName(context))
                .collect(Collectors.toList());

        if (!insecureEnabledAccounts.isEmpty()) {
            // Enabled accounts with neither SSL nor STARTTLS are the only TLS case raised as an
            // alert.
            items.add(SecurityDashboardItem.makeAlert(
                    TYPE,
                    LexiconFormatInfo.make(
                            TYPE,
                            NO_TLS_FOR_ENABLED_ACCOUNT_SUMMARY,
                            String.join(", ", insecureEnabledAccounts)
                    ),
                    DISABLING_TLS_DESCRIPTION
            ));
        }

        return items;
    }

    private static List<SecurityDashboardItem> getSecureEnabled(
            final BEmailAccount[] accounts,
            final Context context
    ) {
        final List<SecurityDashboardItem> items = new ArrayList<>();

        final List<String> secureEnabledAccounts = Arrays.stream(accounts)
                .filter(account -> (account.getUseSsl() || account.getUseStartTls()) && account.getEnabled())
                .map(account -> account.getDisplayName(context))
                .collect(Collectors.toList());

        if (!secureEnabledAccounts.isEmpty()) {
            // Enabled accounts with either TLS option set are reported as ok.
            items.add(SecurityDashboardItem.makeOk(
                    TYPE,
                    LexiconFormatInfo.make(
                            TYPE,
                            SPECIFIED_TLS_FOR_ENABLED_ACCOUNT_SUMMARY,
                            String.join(", ", secureEnabledAccounts)
                    ),
                    DISABLING_TLS_DESCRIPTION
            ));
        }

        return items;
    }

    ////////////////////////////////////////////////////////////////
    // Attribute Members
    ////////////////////////////////////////////////////////////////

    private BEmailService service;

    ////////////////////////////////////////////////////////////////
    // Constants
    ////////////////////////////////////////////////////////////////
    private static final String NO_EMAIL_ACCOUNTS_SUMMARY = "securityDashboard.emailService.noEmailAccounts.summary";
    /**
     * Paired with the summary key above for the single item shown when the service has no
     * accounts.
     */
    private static final String NO_EMAIL_ACCOUNTS_DESCRIPTION = "securityDashboard.emailService.noEmailAccounts.description";

    /**
     * Each summary key takes the comma-joined account names as its one format argument; the
     * description keys are passed without arguments.
     */
    private static final String DEBUG_ENABLED_FOR_DISABLED_ACCOUNT_SUMMARY = "securityDashboard.emailService.debugEnabledForDisabledAccount.summary";
    private static final String DEBUG_DISABLED_FOR_DISABLED_ACCOUNT_SUMMARY = "securityDashboard.emailService.debugDisabledForDisabledAccount.summary";
    private static final String DEBUG_ENABLED_FOR_ENABLED_ACCOUNT_SUMMARY = "securityDashboard.emailService.debugEnabledForEnabledAccount.summary";
    private static final String DEBUG_DISABLED_FOR_ENABLED_ACCOUNT_SUMMARY = "securityDashboard.emailService.debugDisabledForEnabledAccount.summary";
    /**
     * One description key is shared by all four debug items, and DISABLING_TLS_DESCRIPTION is
     * likewise shared by all four TLS items.
     */
    private static final String ENABLING_DEBUG_DESCRIPTION = "securityDashboard.emailService.enablingDebug.description";

    private static final String NO_TLS_FOR_DISABLED_ACCOUNT_SUMMARY = "securityDashboard.emailService.noTLSForDisabledAccount.summary";
    private static final String SPECIFIED_TLS_FOR_DISABLED_ACCOUNT_SUMMARY = "securityDashboard.emailService.specifiedTLSForDisabledAccount.summary";
    private static final String NO_TLS_FOR_ENABLED_ACCOUNT_SUMMARY = "securityDashboard.emailService.noTLSForEnabledAccount.summary";
    private static final String SPECIFIED_TLS_FOR_ENABLED_ACCOUNT_SUMMARY = "securityDashboard.emailService.specifiedTLSForEnabledAccount.summary";
    private static final String DISABLING_TLS_DESCRIPTION = "securityDashboard.emailService.disablingTLS.description";
}
