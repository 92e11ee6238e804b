/* Stand-in for the Zendesk SDK (zendesk.core): see Zendesk. */
package zendesk.core;

public class AnonymousIdentity implements Identity {
}
