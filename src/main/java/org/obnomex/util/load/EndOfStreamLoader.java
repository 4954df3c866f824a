/*
 * A loader whose loadMissing does nothing and leaves the result list untouched.
 */
package org.obnomex.util.load;

import java.util.List;

public class EndOfStreamLoader extends AbstractLoader {

    @Override
    public void loadMissing(List loadResultList) {
    }
}
