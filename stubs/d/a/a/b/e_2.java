// Stand-in for the ad consent service's error.
package d.a.a.b;

public class e_2 {
}
