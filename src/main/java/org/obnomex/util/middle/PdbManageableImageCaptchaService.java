/*
 * An image captcha service that uses a simple list image engine and Ehcache storage, with its
 * engine fixed when it is constructed.
 */
package org.obnomex.util.middle;

import com.octo.captcha.engine.CaptchaEngine;
import com.octo.captcha.engine.image.gimpy.SimpleListImageCaptchaEngine;
import com.octo.captcha.service.image.EhcacheManageableImageCaptchaService;
import com.octo.captcha.service.image.ImageCaptchaService;

public class PdbManageableImageCaptchaService
    extends EhcacheManageableImageCaptchaService
    implements ImageCaptchaService
{
    
    
  public PdbManageableImageCaptchaService()
  {
      super( new SimpleListImageCaptchaEngine(), 180, 100000);
  }

    public CaptchaEngine getEngine() {
        
        // Returns null rather than the engine given to the superclass, so callers get no engine
        // through this accessor.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.octo.captcha.service.image.AbstractManageableImageCaptchaService#setCaptchaEngine(com.octo.captcha.engine.CaptchaEngine)
     */
    public void setCaptchaEngine(CaptchaEngine captchaEngine) {
        // the engine is fixed at construction; changes are ignored
        
    }
}
