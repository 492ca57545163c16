/*
 * Response is theta[0] times theta[1] squared over 8, so {2, 4} gives 4; failure means strictly
 * above the threshold.
 */
package mcmc;

public class Trave2 implements FailureInterface
{
	@Override
	public double calculateY(double[] theta)
	{
		return theta[0] * theta[1] * theta[1] / 8;
	}
	@Override
	public boolean checkFailure(double[] theta, double treshold)
	{
		if (calculateY(theta) > treshold)
			return true;
		return false;
	}
}
