/*
 * Contract for producing a size given a completion; the resolvers shown return a Size directly.
 */
package app.size;

public interface SizeResolver {
   Object getSize(B3.d_2 completion);
}
