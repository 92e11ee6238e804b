/* Stand-in for the Zendesk SDK's screen configuration type (zendesk.configurations). */
package zendesk.configurations;

public interface Configuration {
}
