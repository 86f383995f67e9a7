// Stand-in for the consent SDK's form error (not served here).
package consent;

public class FormError {
}
