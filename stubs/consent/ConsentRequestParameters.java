// Stand-in for the consent SDK's request parameters (not served here).
package consent;

public class ConsentRequestParameters {
    public static class Builder {
        /**
         * The flag is dropped and never reaches the built parameters.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
