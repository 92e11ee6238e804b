/* Stand-in for the Zendesk SDK (zendesk.core, an AAR help-desk client): see Zendesk. */
package zendesk.core;

public interface Identity {
}
