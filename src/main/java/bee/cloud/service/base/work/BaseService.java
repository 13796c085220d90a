/*
 * Contract for a service unit whose single call returns Results.
 */
package bee.cloud.service.base.work;

import bee.cloud.service.core.result.Results;

public interface BaseService {
     
	public Results call();
}
