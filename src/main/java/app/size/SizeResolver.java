/*
 * Contract for producing a size given a completion; the resolvers shown return a Size directly.
 */
package app.size;

public interface SizeResolver {
   Object getSize(kotlin.coroutines.Continuation completion);
}
