/*
 * Runs one request against SocialServices.socialService, chosen by requestCode, and passes a
 * Number result and a status code to an optional callback. Status 1 marks a completed call and 2 a
 * ServiceException. Status 0 remains when case 8 catches a ValueException.
 */
package app.schedule;

import mominis.gameconsole.services.ServiceException;
import mominis.gameconsole.services.ValueException;

final class SocialServiceTask implements Runnable {
	
	private int requestCode;
	private Object[] args;
    private Callback callback;
	
	public SocialServiceTask(int requestCode, Object[] args, Callback callback){
		this.requestCode = requestCode;
		// Copies the array, so later writes to the caller's array don't change the request; a null
		// args throws NullPointerException here.
		this.args = new Object[args.length];
		System.arraycopy(args, 0, this.args, 0, args.length);
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		int resultCode = 0;
		Number result = 0;
		try{
			switch(requestCode){
			
			    case 0:{
                    SocialServices.socialService.remove((String)args[0]);
                    resultCode = 1;
                    break;
		        }
			
			    case 1:{
                    if((SocialServices.socialService.has((String)args[0]))) result = 1;
                    else result = 0;
                    resultCode = 1;
                    break;
		        }
			    
			    case 2:{
			        if((SocialServices.socialService.exists((String)args[0]))) result = 1;
                    else result = 0;
			        resultCode = 1;
			        break;
			    }
			
			    case 8:{
                    try{
                            result = SocialServices.socialService.get((String)args[0]);
                            resultCode = 1;
                    }catch(ValueException ex){
                            result = 0;
                    }
                    break;
		        }
			
			    case 9:{
                    // args[1] must be a Float. Anything else throws ClassCastException, which the
                    // ServiceException handler does not catch.
                    SocialServices.socialService.put((String)args[0], ((Float)args[1]).floatValue());
                    result = 1;
                    resultCode = 1;
                    break;
		        }
			
			/** Unrecognized request code. */
			  default:
				// This exception escapes run, so the callback is not called for an unknown code.
				throw new IllegalArgumentException("Unknown mRequest code: "
						+ requestCode + " for social service.");
			}
		}catch (ServiceException ex) {
			// result keeps 0 here, since every assignment to it comes after the service call that
			// threw.
			resultCode = 2;
		}
		if (callback != null) {
			callback.onResult(result, resultCode);
		}
	}

}
