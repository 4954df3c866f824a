package org.elrotor.compgeom;

import javax.vecmath.Vector3d;

public class IcosahedralDotBuilder {

	/**
	 * Mode codes accepted by build and returned by getIcosahedralType.
	 */
	public static final int SPHERE_ICO_CLASSI = 0x01;
	public static final int SPHERE_ICO_CLASSII = 0x02;

	/* distance precision tolerance for dot positioning */
	private static final double DP_TOL = 1.0E-3;

	/**
	 * Static cache of the 12 vertices as 36 coordinates, shared by every builder;
	 * initIcosahedralVertices allocates it on first use and rewrites every entry on each call.
	 */
	private static double[] _icosahedralVertices = null;

	/**
	 * Distance of the two five-vertex rings from the z-axis: sqrt(1-2cos72)/(1-cos72) =
	 * 0.618034/0.690983 = 0.894427. Together with rg this gives rh²+rg² = 0.8+0.2 = 1, so the ring
	 * vertices lie on the unit sphere.
	 */
	public double rh() {

		return Math.sqrt(1.0 - 2.0 * Math.cos(torad(72.0)))
				/ (1.0 - Math.cos(torad(72.0)));

	}

	/**
	 * Height of the upper ring above the x-y plane: cos72/(1-cos72) = 0.309017/0.690983 =
	 * 0.447214. The lower ring uses its negative.
	 */
	public double rg() {

		return Math.cos(torad(72.0)) / (1.0 - Math.cos(torad(72.0)));

	}

	/**
	 * Converts degrees to radians with a fixed factor close to pi/180.
	 */
	public double torad(double r) {

		return r * 0.017453293;

	}

	/**
	 * Class II uses 30*tess*tess+2 dots, where tess is the smallest integer whose count reaches
	 * density, and at least 1. For density 32, (32-2)/30 = 1 gives tess 1 and 32 dots: 12 vertices
	 * plus 20 face centers. For tess 2 the count is 122: 32 + 90 arcs*(tess-1) + 60
	 * triangles*(tess-1)(tess-2)/2. The returned object holds this same array, so the writes below
	 * fill it in place.
	 */
	public IcosahedralDot icoDotClassII(int density) {

		double dist = Math.sqrt((density - 2.0) / 30.0);
		int tess = Math.max((int) Math.ceil(dist), 1);
		int n_dot = 30 * tess * tess + 2;
		double xus[] = new double[3 * n_dot];
		double a_x, a_y, a_z;
		double di, dij, dik, djk;
		double ai_d, adod;
		int i, j, k, l, m, tn;

		icosahedralVertices(xus);

		// update dot count, xus are same
		IcosahedralDot icoDot = new IcosahedralDot();
		icoDot.setNumDot(n_dot);
		icoDot.setXus(xus);

		/* place a dot at the center of each icosahedral face. */
		tn = 12; /* index of current dot */
		/* shortest arc to be the basic edge */
		di = rh() * rh() * 2.000000 * (1.000000 - Math.cos(torad(72.000000)));
		// di is the squared edge chord, 2*rh²*(1-cos72) = 1.10557. A triple i<j<k whose three
		// pairwise squared distances all match di is a face, and the ordering visits each of the
		// 20 faces once, so tn ends at 32.
		for (i = 0; i < 10; i++) {

			for (j = i + 1; j < 11; j++) {

				a_x = xus[3 * i] - xus[3 * j];
				a_y = xus[3 * i + 1] - xus[3 * j + 1];
				a_z = xus[3 * i + 2] - xus[3 * j + 2];
				dij = a_x * a_x + a_y * a_y + a_z * a_z;
				if (Math.abs(di - dij) > DP_TOL)
					continue;
				/* here adjacent pair is found */
				for (k = j + 1; k < 12; k++) {

					/* check that if vk is closest to both vi & vj */
					a_x = xus[3 * i] - xus[3 * k];
					a_y = xus[3 * i + 1] - xus[3 * k + 1];
					a_z = xus[3 * i + 2] - xus[3 * k + 2];
					dik = a_x * a_x + a_y * a_y + a_z * a_z;
					if (Math.abs(di - dik) > DP_TOL)
						continue;
					a_x = xus[3 * j] - xus[3 * k];
					a_y = xus[3 * j + 1] - xus[3 * k + 1];
					a_z = xus[3 * j + 2] - xus[3 * k + 2];
					djk = a_x * a_x + a_y * a_y + a_z * a_z;
					if (Math.abs(di - djk) > DP_TOL)
						continue;
					/* now calculate the new center dot */
					a_x = xus[3 * i] + xus[3 * j] + xus[3 * k];
					a_y = xus[3 * i + 1] + xus[3 * j + 1] + xus[3 * k + 1];
					a_z = xus[3 * i + 2] + xus[3 * j + 2] + xus[3 * k + 2];
					// The center is the vertex sum scaled to unit length, which puts it on the
					// sphere directly over the face centroid.
					dij = Math.sqrt(a_x * a_x + a_y * a_y + a_z * a_z);
					xus[3 * tn] = a_x / dij;
					xus[3 * tn + 1] = a_y / dij;
					xus[3 * tn + 2] = a_z / dij;
					++tn;
				}
			}
		}

		if (tess > 1) {

			/*
			 * the 12 vertices and the 20 face centers take the first 32 dots
			 */
			tn = 32; /* index of current dot */
			/* shortest arc to be the basic edge */
			adod = 4.000000 * (Math.cos(torad(108.000000)) - Math
					.cos(torad(120.000000)))
					/ (1.000000 - Math.cos(torad(120.000000)));
			// adod is the squared chord between the centers of two faces that share an edge:
			// 4(cos108-cos120)/(1-cos120) = 0.509288. ai_d is the squared chord from a vertex to
			// the center of a face around it: 2(1-sqrt(1-di/3)) = 0.410692.
			ai_d = 2.000000 * (1.000000 - Math.sqrt(1.000000 - di / 3.000000));
			/* divide the edges. */

			for (i = 0; i < 31; i++) {

				// A vertex (i<12) is paired only with face centers, at ai_d, and a center only
				// with later centers, at adod. Vertex-to-vertex edges are never split in this
				// class. This gives 60+30 arcs, each receiving tess-1 dots.
				j = ((i < 12) ? 12 : (i + 1));
				dij = (i < 12) ? ai_d : adod;
				for (; j < 32; j++) {

					a_x = xus[3 * i] - xus[3 * j];
					a_y = xus[3 * i + 1] - xus[3 * j + 1];
					a_z = xus[3 * i + 2] - xus[3 * j + 2];
					dik = a_x * a_x + a_y * a_y + a_z * a_z;
					if (Math.abs(dij - dik) > DP_TOL)
						continue;
					/* pair found, now divide the arc connecting */
					for (k = 1; k < tess; k++) {

						// Dots k/tess of the way from i to j, for k from 1 to tess-1; both
						// endpoints already exist, so they are not added again.
						Vector3d xusv = divArc(xus[3 * i], xus[3 * i + 1],
								xus[3 * i + 2], xus[3 * j], xus[3 * j + 1],
								xus[3 * j + 2], k, tess);
						xus[3 * tn] = xusv.x;
						xus[3 * tn + 1] = xusv.y;
						xus[3 * tn + 2] = xusv.z;
						tn = tn + 1;
					}
				}
			}

			// Each fill triangle is a vertex i and two face centers j<k, both at ai_d from i and
			// at adod from each other. Every vertex has 5 such triangles, 60 in all.
			for (i = 0; i < 12; i++) {

				for (j = 12; j < 31; j++) {
					a_x = xus[3 * i] - xus[3 * j];
					a_y = xus[3 * i + 1] - xus[3 * j + 1];
					a_z = xus[3 * i + 2] - xus[3 * j + 2];
					djk = a_x * a_x + a_y * a_y + a_z * a_z;
					if (Math.abs(ai_d - djk) > DP_TOL)
						continue;

					for (k = j + 1; k < 32; k++) {

						a_x = xus[3 * i] - xus[3 * k];
						a_y = xus[3 * i + 1] - xus[3 * k + 1];
						a_z = xus[3 * i + 2] - xus[3 * k + 2];
						dik = a_x * a_x + a_y * a_y + a_z * a_z;
						if (Math.abs(ai_d - dik) > DP_TOL)
							continue;
						a_x = xus[3 * j] - xus[3 * k];
						a_y = xus[3 * j + 1] - xus[3 * k + 1];
						a_z = xus[3 * j + 2] - xus[3 * k + 2];
						dij = a_x * a_x + a_y * a_y + a_z * a_z;
						if (Math.abs(adod - dij) > DP_TOL)
							continue; /* triangle found */

						// Interior lattice points of a triangle whose sides are cut into tess
						// parts, (tess-1)(tess-2)/2 of them. For tess 3 only l=1, m=1 runs, giving
						// one dot per triangle; for tess 2 the loop does not run.
						for (l = 1; l < tess - 1; l++) {

							/*
							 * get the interior dots of the triangle as the
							 * normalized mean of three arc subdivisions
							 */
							Vector3d v_ji = divArc(xus[3 * j], xus[3 * j + 1],
									xus[3 * j + 2], xus[3 * i],
									xus[3 * i + 1], xus[3 * i + 2], l, tess);
							Vector3d v_ki = divArc(xus[3 * k], xus[3 * k + 1],
									xus[3 * k + 2], xus[3 * i],
									xus[3 * i + 1], xus[3 * i + 2], l, tess);

							for (m = 1; m < tess - l; m++) {

								Vector3d v_ij = divArc(xus[3 * i],
										xus[3 * i + 1], xus[3 * i + 2],
										xus[3 * j], xus[3 * j + 1],
										xus[3 * j + 2], m, tess);
								Vector3d v_kj = divArc(xus[3 * k],
										xus[3 * k + 1], xus[3 * k + 2],
										xus[3 * j], xus[3 * j + 1],
										xus[3 * j + 2], m, tess);
								Vector3d v_ik = divArc(xus[3 * i],
										xus[3 * i + 1], xus[3 * i + 2],
										xus[3 * k], xus[3 * k + 1],
										xus[3 * k + 2], tess - l - m, tess);
								Vector3d v_jk = divArc(xus[3 * j],
										xus[3 * j + 1], xus[3 * j + 2],
										xus[3 * k], xus[3 * k + 1],
										xus[3 * k + 2], tess - l - m, tess);
								// v1, v2 and v3 each reach the same lattice point from a different
								// corner by arcing between two edge points. On the sphere the
								// three estimates need not coincide, so their sum is normalized.
								Vector3d v1 = divArc(v_ki, v_ji, m, tess - l);
								Vector3d v2 = divArc(v_kj, v_ij, l, tess - m);
								Vector3d v3 = divArc(v_jk, v_ik, l, l + m);

								a_x = v1.x + v2.x + v3.x;
								a_y = v1.y + v2.y + v3.y;
								a_z = v1.z + v2.z + v3.z;
								dik = Math.sqrt(a_x * a_x + a_y * a_y + a_z
										* a_z);
								xus[3 * tn] = a_x / dik;
								xus[3 * tn + 1] = a_y / dik;
								xus[3 * tn + 2] = a_z / dik;
								tn = tn + 1;
							}
						}
					}
				}
			}

		}

		/* the icosahedron points are done. */

		return icoDot;

	}

	public IcosahedralDot icoDotClassI(int density) {

		double dist = Math.sqrt((density - 2.0) / 10.0);
		int tess = (int) Math.ceil(dist);

		int n_dot = 10 * tess * tess + 2;
		double xus[] = new double[3 * n_dot];
		double a_x, a_y, a_z;
		double di, dij, dik;
		int i, j, k, l, m, tn;
		Vector3d v_ji, v_ki, v_ij, v_kj, v_ik, v_jk, v1, v2, v3;

		icosahedralVertices(xus);

		// init retVal
		IcosahedralDot icoDot = new IcosahedralDot();
		icoDot.setNumDot(n_dot);
		icoDot.setXus(xus);

		if (tess > 1) {

			/* divide the icosahedral edge into specified tess segments. */
			tn = 12; /* index of current dot */
			di = rh() * rh() * 2.000000 * (1.000000 - Math.cos(torad(72.0)));
			// Each icosahedral edge is a pair i<j at squared distance di, and tess-1 dots are
			// added along its arc, 30*(tess-1) in all. tn then carries on into the face pass.
			for (i = 0; i < 11; i++) {

				for (j = i + 1; j < 12; j++) {

					a_x = xus[3 * i] - xus[3 * j];
					a_y = xus[3 * i + 1] - xus[3 * j + 1];
					a_z = xus[3 * i + 2] - xus[3 * j + 2];
					dij = a_x * a_x + a_y * a_y + a_z * a_z;
					if (Math.abs(di - dij) > DP_TOL)
						continue;
					/* pair found */
					for (k = 1; k < tess; k++) {

						Vector3d xusv = divArc(xus[3 * i], xus[3 * i + 1],
								xus[3 * i + 2], xus[3 * j], xus[3 * j + 1],
								xus[3 * j + 2], k, tess);
						xus[3 * tn] = xusv.x;
						xus[3 * tn + 1] = xusv.y;
						xus[3 * tn + 2] = xusv.z;
						++tn;
					}
				}
			}

			// Faces are found as in class II, as 20 triples i<j<k, and each gets
			// (tess-1)(tess-2)/2 interior dots built the same way.
			for (i = 0; i < 10; i++) {

				for (j = i + 1; j < 11; j++) {

					a_x = xus[3 * i] - xus[3 * j];
					a_y = xus[3 * i + 1] - xus[3 * j + 1];
					a_z = xus[3 * i + 2] - xus[3 * j + 2];
					dij = a_x * a_x + a_y * a_y + a_z * a_z;
					if (Math.abs(di - dij) > DP_TOL)
						continue; /* nothing if not adjacent */
					/* here adjacent pair is found */

					for (k = j + 1; k < 12; k++) {

						a_x = xus[3 * i] - xus[3 * k];
						a_y = xus[3 * i + 1] - xus[3 * k + 1];
						a_z = xus[3 * i + 2] - xus[3 * k + 2];
						dik = a_x * a_x + a_y * a_y + a_z * a_z;
						if (Math.abs(di - dik) > DP_TOL)
							continue;

						a_x = xus[3 * j] - xus[3 * k];
						a_y = xus[3 * j + 1] - xus[3 * k + 1];
						a_z = xus[3 * j + 2] - xus[3 * k + 2];
						dij = a_x * a_x + a_y * a_y + a_z * a_z;
						if (Math.abs(di - dij) > DP_TOL)
							continue;

						/* triangle found */
						for (l = 1; l < tess - 1; l++) {

							/*
							 * get the interior dots of the triangle; tess=2
							 * has none.
							 */
							v_ji = divArc(xus[3 * j], xus[3 * j + 1],
									xus[3 * j + 2], xus[3 * i],
									xus[3 * i + 1], xus[3 * i + 2], l, tess);
							v_ki = divArc(xus[3 * k], xus[3 * k + 1],
									xus[3 * k + 2], xus[3 * i],
									xus[3 * i + 1], xus[3 * i + 2], l, tess);

							for (m = 1; m < tess - l; m++) {

								v_ij = divArc(xus[3 * i], xus[3 * i + 1],
										xus[3 * i + 2], xus[3 * j],
										xus[3 * j + 1], xus[3 * j + 2], m,
										tess);
								v_kj = divArc(xus[3 * k], xus[3 * k + 1],
										xus[3 * k + 2], xus[3 * j],
										xus[3 * j + 1], xus[3 * j + 2], m,
										tess);
								v_ik = divArc(xus[3 * i], xus[3 * i + 1],
										xus[3 * i + 2], xus[3 * k],
										xus[3 * k + 1], xus[3 * k + 2], tess
												- l - m, tess);
								v_jk = divArc(xus[3 * j], xus[3 * j + 1],
										xus[3 * j + 2], xus[3 * k],
										xus[3 * k + 1], xus[3 * k + 2], tess
												- l - m, tess);
								v1 = divArc(v_ki, v_ji, m, tess - l);
								v2 = divArc(v_kj, v_ij, l, tess - m);
								v3 = divArc(v_jk, v_ik, l, l + m);
								a_x = v1.x + v2.x + v3.x;
								a_y = v1.y + v2.y + v3.y;
								a_z = v1.z + v2.z + v3.z;
								dik = Math.sqrt(a_x * a_x + a_y * a_y + a_z
										* a_z);
								xus[3 * tn] = a_x / dik;
								xus[3 * tn + 1] = a_y / dik;
								xus[3 * tn + 2] = a_z / dik;
								tn = tn + 1;
							}
						}
					}
				}
			}

		}

		return icoDot;

	}

	/**
	 * Copies the cached vertices into the first 36 slots, so xus needs at least that length. The
	 * order is: index 0 north pole, 1-5 upper ring at 72, 144, 216, 288 and 0 degrees, 6-10 lower
	 * ring at 36, 108, 180, 252 and 324 degrees, 11 south pole.
	 */
	public void icosahedralVertices(double[] xus) {

		initIcosahedralVertices();

		/* The 12 vertices of a regular icosahedron are: */
		xus[0] = _icosahedralVertices[0];
		xus[1] = _icosahedralVertices[1];
		xus[2] = _icosahedralVertices[2];
		xus[3] = _icosahedralVertices[3];
		xus[4] = _icosahedralVertices[4];
		xus[5] = _icosahedralVertices[5];
		xus[6] = _icosahedralVertices[6];
		xus[7] = _icosahedralVertices[7];
		xus[8] = _icosahedralVertices[8];
		xus[9] = _icosahedralVertices[9];
		xus[10] = _icosahedralVertices[10];
		xus[11] = _icosahedralVertices[11];
		xus[12] = _icosahedralVertices[12];
		xus[13] = _icosahedralVertices[13];
		xus[14] = _icosahedralVertices[14];
		xus[15] = _icosahedralVertices[15];
		xus[16] = _icosahedralVertices[16];
		xus[17] = _icosahedralVertices[17];
		xus[18] = _icosahedralVertices[18];
		xus[19] = _icosahedralVertices[19];
		xus[20] = _icosahedralVertices[20];
		xus[21] = _icosahedralVertices[21];
		xus[22] = _icosahedralVertices[22];
		xus[23] = _icosahedralVertices[23];
		xus[24] = _icosahedralVertices[24];
		xus[25] = _icosahedralVertices[25];
		xus[26] = _icosahedralVertices[26];
		xus[27] = _icosahedralVertices[27];
		xus[28] = _icosahedralVertices[28];
		xus[29] = _icosahedralVertices[29];
		xus[30] = _icosahedralVertices[30];
		xus[31] = _icosahedralVertices[31];
		xus[32] = _icosahedralVertices[32];
		xus[33] = _icosahedralVertices[33];
		xus[34] = _icosahedralVertices[34];
		xus[35] = _icosahedralVertices[35];

	}

	private void initIcosahedralVertices() {

		if (_icosahedralVertices == null)
			_icosahedralVertices = new double[36];

		/* The 12 vertices of a regular icosahedron are: */
		/* North pole, on the z-axis. */
		_icosahedralVertices[0] = 0.000000;
		_icosahedralVertices[1] = 0.000000;
		_icosahedralVertices[2] = 1.000000;

		/* A ring of 5 vertices about the z-axis, */
		/* about 26.56 degrees above the x-y plane. (180/pi)*atan(1/2)=26.56 */
		_icosahedralVertices[3] = rh() * Math.cos(torad(72.000000));
		_icosahedralVertices[4] = rh() * Math.sin(torad(72.000000));
		_icosahedralVertices[5] = rg();

		_icosahedralVertices[6] = rh() * Math.cos(torad(144.000000));
		_icosahedralVertices[7] = rh() * Math.sin(torad(144.000000));
		_icosahedralVertices[8] = rg();

		_icosahedralVertices[9] = rh() * Math.cos(torad(216.000000));
		_icosahedralVertices[10] = rh() * Math.sin(torad(216.000000));
		_icosahedralVertices[11] = rg();

		_icosahedralVertices[12] = rh() * Math.cos(torad(288.000000));
		_icosahedralVertices[13] = rh() * Math.sin(torad(288.000000));
		_icosahedralVertices[14] = rg();

		_icosahedralVertices[15] = rh();
		_icosahedralVertices[16] = 0;
		_icosahedralVertices[17] = rg();

		/* Another ring of 5 vertices, */
		/* half a step (36 degrees) out of phase with the first ring, */
		/* about 26.56 degrees below the x-y plane. */
		_icosahedralVertices[18] = rh() * Math.cos(torad(36.000000));
		_icosahedralVertices[19] = rh() * Math.sin(torad(36.000000));
		_icosahedralVertices[20] = -rg();

		_icosahedralVertices[21] = rh() * Math.cos(torad(108.000000));
		_icosahedralVertices[22] = rh() * Math.sin(torad(108.000000));
		_icosahedralVertices[23] = -rg();

		_icosahedralVertices[24] = -rh();
		_icosahedralVertices[25] = 0.000000;
		_icosahedralVertices[26] = -rg();

		_icosahedralVertices[27] = rh() * Math.cos(torad(252.000000));
		_icosahedralVertices[28] = rh() * Math.sin(torad(252.000000));
		_icosahedralVertices[29] = -rg();

		_icosahedralVertices[30] = rh() * Math.cos(torad(324.000000));
		_icosahedralVertices[31] = rh() * Math.sin(torad(324.000000));
		_icosahedralVertices[32] = -rg();

		/* South pole, on the z-axis. */
		_icosahedralVertices[33] = 0.000000;
		_icosahedralVertices[34] = 0.000000;
		_icosahedralVertices[35] = -1.000000;

	}

	/**
	 * Vector form of the overload below; only the components are read.
	 */
	public Vector3d divArc(Vector3d v1, Vector3d v2, int div1, int div2) {

		return divArc(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z, div1, div2);

	}

	/**
	 * @brief returns the unit vector lying div1/div2 of the way along the arc
	 *        from the first point towards the second
	 * 
	 */
	public Vector3d divArc(double x1, double y1, double z1, double x2,
			double y2, double z2, int div1, int div2) {

		Vector3d rv = new Vector3d();

		// cross = v1×v2, whose length divided by |v1||v2| is the sine of the angle between the
		// points. Because asin returns at most 90 degrees, the arc must be shorter than that. The
		// points must not be parallel, since dd is a divisor below.
		double xd = y1 * z2 - y2 * z1, yd = z1 * x2 - z2 * x1, zd = x1 * y2
				- x2 * y1;
		double dd = Math.sqrt(xd * xd + yd * yd + zd * zd);
		double d1 = x1 * x1 + y1 * y1 + z1 * z1;
		double d2 = x2 * x2 + y2 * y2 + z2 * z2;
		double phi = Math.asin(dd / Math.sqrt(d1 * d2));
		// The angle is scaled by div1/div2. For example, div1 1 and div2 2 give half the angle,
		// which is the arc midpoint.
		phi = phi * div1 / div2;

		double sphi = Math.sin(phi);
		double cphi = Math.cos(phi);

		// This is a Rodrigues rotation of the first point about the unit axis cross/dd by phi. s
		// is the point's component along the axis, and the last term is (axis × v1) sin phi, which
		// turns the point toward the second point.
		double s = (x1 * xd + y1 * yd + z1 * zd) / dd;
		double x = (xd) * s * (1.000000 - cphi) / dd + x1 * cphi + (yd
				* z1 - y1 * zd)
				* sphi / dd;
		double y = (yd) * s * (1.000000 - cphi) / dd + y1 * cphi + (zd
				* x1 - z1 * xd) * sphi / dd;
		double z = (zd) * s * (1.000000 - cphi) / dd + z1 * cphi + (xd
				* y1 - x1 * yd) * sphi / dd;
		// Renormalizing keeps the result on the unit sphere even when the inputs are not exactly
		// unit length.
		dd = Math.sqrt(x * x + y * y + z * z);

		rv.x = x / dd;
		rv.y = y / dd;
		rv.z = z / dd;

		return rv;

	}

	public static int getIcosahedralType(int n) {

		int i1 = 1;
		int i2 = 1;
		while (2 + 10 * i1 * i1 < n)
			i1++;
		while (2 + 30 * i2 * i2 < n)
			i2++;
		if (10 * i1 * i1 - 2 < 30 * i2 * i2 - 2)
			return SPHERE_ICO_CLASSI;

		return SPHERE_ICO_CLASSII;

	}

	/**
	 * Builds 32 class II dots, exactly the 12 vertices and 20 face centers, and discards the
	 * result.
	 */
	public static void main(String[] args) {

		int density = 32;
		int mode = IcosahedralDotBuilder.SPHERE_ICO_CLASSII;
		IcosahedralDotBuilder icoDotBuilder = new IcosahedralDotBuilder();
		icoDotBuilder.build(density, mode);

	}

	/**
	 * Dispatches on mode; any value other than the two class codes returns null.
	 */
	public IcosahedralDot build(int n, int mode) {

		IcosahedralDot icoDot = null;

		if (mode == SPHERE_ICO_CLASSI)
			icoDot = icoDotClassI(n);
		else if (mode == SPHERE_ICO_CLASSII)
			icoDot = icoDotClassII(n);

		return icoDot;

	}

}
