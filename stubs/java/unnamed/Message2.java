// Stand-in for an unidentified library type passed along with a Callback result.
package unnamed;

public class Message2 {
}
