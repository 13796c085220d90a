// Stand-in for the framework's own service core: only the members this service base calls.
package bee.cloud.service.core.result;

public class Results {
}
